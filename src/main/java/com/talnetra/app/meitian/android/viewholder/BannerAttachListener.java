/*
 * Ties auto-scroll to the banner row's window attachment: attaching starts a fresh tick loop and
 * detaching stops it, so a row scrolled off screen stops turning pages.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.view.View;

class BannerAttachListener implements View.OnAttachStateChangeListener {
    final BannerViewHolder owner;

    BannerAttachListener(BannerViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        owner.startAutoScroll();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        owner.stopAutoScroll();
    }
}
