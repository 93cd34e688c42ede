package com.talnetra.app.meitian.android.viewholder;

import android.view.MotionEvent;
import android.view.View;

/**
 * On an inner page, asks parents not to intercept touches so horizontal swipes reach the pager.
 * It returns false, so the pager still handles the event.
 */
class BannerTouchListener implements View.OnTouchListener {
    final BannerViewHolder owner;

    BannerTouchListener(BannerViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (owner.pager.getCurrentItem() > 0 &&
                owner.pager.getCurrentItem() < owner.pager.getAdapter().getCount() - 1) {
            owner.pager.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }
}
