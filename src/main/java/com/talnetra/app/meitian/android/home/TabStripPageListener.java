/*
 * Relays ViewPager page events to a PagerSlidingTabStrip, updating its position fields and scroll
 * so the tab indicator follows the pager, then forwards each event to the strip's own pageListener
 * when one is set.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v4.view.ViewPager;
import android.view.View;

class TabStripPageListener implements ViewPager.OnPageChangeListener {
    final PagerSlidingTabStrip strip;

    TabStripPageListener(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.strip.currentPosition = position;
        this.strip.positionOffset = positionOffset;
        View currentTab = this.strip.tabsContainer.getChildAt(position);
        if (currentTab != null) {
            // Scrolls by the fraction of the current tab's width; a 200 px tab at offset 0.25
            // scrolls 50 px past its start.
            this.strip.scrollToChild(position, (int)((float)currentTab.getWidth() * positionOffset));
        }

        // Redraws so the indicator reflects the new position and offset.
        this.strip.invalidate();
        if (this.strip.pageListener != null) {
            this.strip.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once scrolling settles, the strip snaps to the current item with
        // no offset.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            this.strip.scrollToChild(this.strip.viewPager.getCurrentItem(), 0);
        }

        if (this.strip.pageListener != null) {
            this.strip.pageListener.onPageScrollStateChanged(state);
        }

    }

    @Override
    public void onPageSelected(int position) {
        if (this.strip.pageListener != null) {
            this.strip.pageListener.onPageSelected(position);
        }

    }
}
