/*
 * Releases the owning row's video player when the video container leaves the window, so a row
 * scrolled away gives its player back. Attaching does nothing.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.view.View;

class VideoAttachListener implements View.OnAttachStateChangeListener {
    final VideoArticleViewHolder owner;

    VideoAttachListener(VideoArticleViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        owner.releaseVideo();
    }
}
