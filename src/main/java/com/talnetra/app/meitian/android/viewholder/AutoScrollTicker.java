/*
 * Advances the banner pager one page per tick with animation and wraps from the last page to the
 * first, so 3 pages go 0, 1, 2, 0. It does nothing while the pager has no adapter.
 */
package com.talnetra.app.meitian.android.viewholder;

class AutoScrollTicker implements AutoScrollTickListener {
    final BannerViewHolder owner;

    AutoScrollTicker(BannerViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onTick() {
        if (owner.pager.getAdapter() != null) {
            int currentItem = owner.pager.getCurrentItem();
            if (currentItem < owner.pager.getAdapter().getCount() - 1) {
                owner.pager.setCurrentItem(currentItem + 1, true);
            } else {
                owner.pager.setCurrentItem(0, true);
            }
        }
    }
}
