/*
 * Keeps the rubber indicator in step with the pager by comparing each newly selected page with the
 * last one. A higher page moves the dot right and a lower one moves it left.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.support.v4.view.ViewPager;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
    final BannerViewHolder owner;
    private int lastPosition;

    BannerPageChangeListener(BannerViewHolder owner) {
        this.owner = owner;
        this.lastPosition = 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position > this.lastPosition) {
            owner.indicator.moveToRight();
            this.lastPosition = position;
        } else if (position < this.lastPosition) {
            // Landing on page 0 from a higher page, as after the auto-scroll wrap from the last
            // page, resets the indicator to its first dot instead of stepping left once.
            if (position == 0) {
                owner.indicator.setCount(owner.items.size(), 0);
            } else {
                owner.indicator.moveToLeft();
            }
            this.lastPosition = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
