/*
 * A ScrollView that allows a limited vertical overscroll bounce until it reaches the bottom of its
 * range, and reports scroll direction and scroll stop to optional listeners. The bounce distance
 * is read from a dimension resource in the constructor and can be replaced through the setter.
 * Stop detection runs only after startScrollerTask is called: a runnable compares scroll offsets
 * every 100 ms and re-posts itself until two readings match.
 */
package com.talnetra.app.meitian.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.talnetra.app.meitian.android.R;

public class BounceScrollView extends ScrollView {
    private Context mContext;
    /**
     * Pixel limit passed to the base class as the vertical overscroll allowance while scrollY is
     * below the range end.
     */
    private int mMaxYOverscrollDistance;

    public int getMaxYOverscrollDistance() {
        return mMaxYOverscrollDistance;
    }

    public void setMaxYOverscrollDistance(int maxYOverscrollDistance) {
        mMaxYOverscrollDistance = maxYOverscrollDistance;
    }

    public BounceScrollView(Context context) {
        this(context, null);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BounceScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // getDimension already returns pixels; adding 0.5 before the int cast rounds to the
        // nearest pixel, so 23.6 px becomes 24.
        final float density = context.getResources().getDimension(R.dimen.drag_range);
        mMaxYOverscrollDistance = (int) (density + 0.5f);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Once scrollY reaches scrollRangeY the limit becomes 0, which stops overscroll past the
        // bottom edge; below that point the configured distance applies.
        return (scrollY <scrollRangeY)?
                super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent):
                super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 0, isTouchEvent);
    }


    private OnScrollStoppedListener onScrollStoppedListener;
    private OnScrollDirectionChangeListener onScrollDirectionChangeListener;
    private Runnable scrollerTask;
    private int initialPosition;
    /**
     * Delay in milliseconds between two offset checks of the stop-detection runnable.
     */
    private int newCheck = 100;

    public void setOnScrollStoppedListener(BounceScrollView.OnScrollStoppedListener listener) {
        onScrollStoppedListener = listener;
    }

    public void setOnScrollDirectionChangeListener(OnScrollDirectionChangeListener listener) {
        onScrollDirectionChangeListener = listener;
    }

    {
        // An offset equal to the one saved at the previous check means scrolling has stopped, and
        // the listener fires once. Otherwise the new offset is saved and the check runs again
        // after newCheck ms, so the loop ends only when two readings match.
        scrollerTask = new Runnable() {

            public void run() {

                int newPosition = getScrollY();
                if (initialPosition - newPosition == 0) {//has stopped

                    if (onScrollStoppedListener != null) {

                        onScrollStoppedListener.onScrollStopped();
                    }

                } else {
                    initialPosition = getScrollY();
                    BounceScrollView.this.postDelayed(scrollerTask, newCheck);
                }
            }
        };
    }

    public void startScrollerTask() {

        // Saves the starting offset so that the first check, 100 ms later, has a value to compare
        // against.
        initialPosition = getScrollY();
        BounceScrollView.this.postDelayed(scrollerTask, newCheck);
    }




    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Only steps of at least 10 px per callback count, so small movements fire nothing. A
        // decreasing offset calls onDown and any other qualifying step calls onUp.
        if (Math.abs(t - oldt) >= 10) {
            if (t < oldt) {//scroll down

                if (this.onScrollDirectionChangeListener != null) {
                    onScrollDirectionChangeListener.onDown();
                }
            }else {//scroll up

                if (this.onScrollDirectionChangeListener != null) {
                    onScrollDirectionChangeListener.onUp();
                }

            }
        }
    }

    public interface OnScrollStoppedListener {
        void onScrollStopped();
    }

    public interface OnScrollDirectionChangeListener {
        void onDown();
        void onUp();
    }

}
