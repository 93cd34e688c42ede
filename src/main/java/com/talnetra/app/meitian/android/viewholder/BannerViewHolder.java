/*
 * Shows a paged banner of entities with a dot indicator inside a list row. setLoadMode stores
 * which request to use, then either fetches or re-renders the cached items; it fetches when items
 * is empty and collapses the row meanwhile. Each fetch callback refills items and calls
 * renderBanners. renderBanners sizes the row from the first item's image, installs a new pager
 * adapter and sets up the indicator. Auto-scroll runs between window attach and detach.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.api.request.FocusEntitiesRequest;
import com.talnetra.app.meitian.android.api.request.FocusedTrialsRequest;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.CommonUtils;
import com.talnetra.app.meitian.android.views.RubberIndicator;

import java.util.ArrayList;
import java.util.List;

public final class BannerViewHolder extends RecyclerView.ViewHolder {
    final ViewPager pager;
    final RubberIndicator indicator;
    /**
     * Shared with the adapter, callbacks and listeners, which read and replace its contents
     * directly.
     */
    final List<Entity> items;

    /**
     * Page width divided by height; replaced from the first item on each non-empty render.
     */
    float aspectRatio = 1.78f;

    private int loadMode = 0;

    public BannerViewHolder(View itemView) {
        super(itemView);
        pager = (ViewPager) itemView.findViewById(R.id.view_pager);
        indicator = (RubberIndicator) itemView.findViewById(R.id.rubber_indicator);
        items = new ArrayList<>();

        pager.setOnTouchListener(new BannerTouchListener(this));
        itemView.addOnAttachStateChangeListener(new BannerAttachListener(this));
    }

    private AutoScrollTickListener autoScrollCallback;
    private AutoScrollHandler autoScrollHandler;

    public void startAutoScroll() {
        // The stop message is queued on the old handler, which drops its pending tick when it
        // runs. The replaced loop therefore ends instead of running beside the new one.
        if (autoScrollHandler != null) {
            stopAutoScroll();
        }

        autoScrollCallback = new AutoScrollTicker(this);
        autoScrollHandler = new AutoScrollHandler(autoScrollCallback);
        autoScrollHandler.sendEmptyMessage(AutoScrollHandler.RE_SCHEDULE);
    }

    public void stopAutoScroll() {
        if (autoScrollHandler != null) {
            autoScrollHandler.sendEmptyMessage(AutoScrollHandler.STOP_SCHEDULE);
        }
    }

    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
        // Empty means nothing has loaded yet or the last fetch gave nothing, so the row stays
        // collapsed until a result arrives.
        if (items.isEmpty()) {
            this.hideBanner();
            this.loadBanners();
        } else {
            this.renderBanners();
        }
    }

    private void hideBanner() {
        itemView.setVisibility(View.GONE);
        pager.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);

        ViewGroup.LayoutParams pagerLayoutParams = itemView.getLayoutParams();
        pagerLayoutParams.width = CommonUtils.getScreenWidth();
        pagerLayoutParams.height = 0;
        itemView.setLayoutParams(pagerLayoutParams);
    }

    private void showBanner() {
        itemView.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.VISIBLE);

    }

    private void loadBanners() {
        // Mode 0 and mode 1 fetch from different requests; any other mode starts no fetch.
        if (loadMode == 0) {
            FocusedTrialsRequest.fetchFocusedTrials(new BannerLoadCallback(this));
        } else if (loadMode == 1) {
            FocusEntitiesRequest.fetchFocusEntities(new FallbackBannerLoadCallback(this));
        }
    }

    final void renderBanners() {
        if (items.isEmpty()) {
            this.hideBanner();
        } else {
            this.showBanner();
            Entity first = items.get(0);
            // The first item's image sets the ratio for all pages, so an image of 1200 by 600
            // gives 2.0 and a 540-pixel row on a 1080-pixel screen.
            aspectRatio = (float) first.linkedImage.width / (float) first.linkedImage.height;

            ViewGroup.LayoutParams pagerLayoutParams = itemView.getLayoutParams();
            pagerLayoutParams.width = CommonUtils.getScreenWidth();
            pagerLayoutParams.height = (int) (pagerLayoutParams.width / aspectRatio);
            itemView.setLayoutParams(pagerLayoutParams);

            BannerPagerAdapter adapter = new BannerPagerAdapter(this);
            pager.setAdapter(adapter);

            // A single banner gets no indicator and no page-change listener.
            if (items.size() == 1) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
                indicator.setCount(items.size(), 0);

                ViewGroup.LayoutParams indicatorLayoutParams = indicator.getLayoutParams();
                // Each dot gets 14 dp of width, so five items make the indicator 70 dp wide.
                indicatorLayoutParams.width = CommonUtils.dpToPx(items.size() * 14f);
                indicator.setLayoutParams(indicatorLayoutParams);

                pager.setCurrentItem(0);
                pager.setOnPageChangeListener(new BannerPageChangeListener(this));
            }
        }
    }

}
