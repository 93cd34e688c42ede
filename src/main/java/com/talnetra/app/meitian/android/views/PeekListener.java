package com.talnetra.app.meitian.android.views;

/**
 * Told by MtWebView each time the part of it on screen may have changed.
 */
public interface PeekListener {
    void onPeek();
}
