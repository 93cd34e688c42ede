/*
 * Sends every scroll that can move this view's visible part to a single PeekListener. Its own
 * content scrolls arrive through onScrollChanged, and scrolls anywhere in the window arrive
 * through a ViewTreeObserver listener that is registered only while attached. One scroll may
 * therefore notify the listener twice.
 */
package com.talnetra.app.meitian.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

/**
 * A WebView that tells its PeekListener whenever it or a view around it scrolls.
 */
public class MtWebView extends WebView {
    private PeekListener peekListener;

    /**
     * A single instance, so the same object that was added on attach is the one removed on detach.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    peek();
                }
            };

    public MtWebView(Context context) {
        super(context);
    }

    public MtWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPeekListener(PeekListener listener) {
        peekListener = listener;
    }

    void peek() {
        // With no listener set, scrolls are ignored.
        if (peekListener != null) {
            peekListener.onPeek();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super detaches, so the observer does not keep this view after it leaves
        // the window.
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        peek();
    }
}
