/*
 * Shows the banner carousel row: a ViewPager of entity images fed by BannerPagerAdapter, plus a
 * RubberIndicator that follows page changes. refresh is the entry point. With no entities it hides
 * the row and fetches them through FocusTrialRequest, whose callback fills the shared entities
 * list and then calls showBanners. With entities already loaded it shows them directly. The list
 * is owned here and read by the adapter. The whole row stays GONE while the list is empty,
 * including after a failed fetch.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.network.api.entity.FocusTrialRequest;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.views.RubberIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * File: BannerViewHolder.java
 */
public final class BannerViewHolder extends RecyclerView.ViewHolder {
    final ViewPager pager;
    final RubberIndicator indicator;
    /**
     * Only a successful, non-empty fetch replaces the contents. A failed or empty result leaves
     * the earlier contents in place.
     */
    final List<Entity> entities;

    public BannerViewHolder(View itemView) {
        super(itemView);
        pager = (ViewPager) itemView.findViewById(R.id.view_pager);
        indicator = (RubberIndicator) itemView.findViewById(R.id.rubber_indicator);
        entities = new ArrayList<>();
        // The row height is the screen width divided by 3.26, for example 720 px wide gives
        // (int)220.86 = 220 px. This needs itemView to already carry layout params, which means it
        // was inflated with a parent.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = CommonUtils.getScreenWidth();
        params.height = (int) (params.width / 3.26f);
        itemView.setLayoutParams(params);
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 阻止父视图拦截banner的滑动事件
                if (pager.getCurrentItem() > 0 && pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
                    pager.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    /**
     * 刷新banner信息，没有数据时先加载
     */
    public void refresh() {
        // Once entities exist, refresh never fetches again. It only rebuilds the pages from the
        // cached list.
        if (entities.isEmpty()) {
            hideAll();
            loadBanners();
        } else {
            showBanners();
        }
    }

    /**
     * 全部隐藏
     */
    private void hideAll() {
        itemView.setVisibility(View.GONE);
        pager.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
    }

    /**
     * 全部显示
     */
    private void showAll() {
        itemView.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.VISIBLE);
    }

    /**
     * 获取Banner
     */
    private void loadBanners() {
        // The callback calls showBanners whether or not the fetch succeeded, and showBanners hides
        // the row when nothing was loaded.
        FocusTrialRequest.fetchFocusTrial(new ObjectCallback<List<Entity>>() {
            @Override
            public void onResult(boolean success, String message, List<Entity> result) {
                if (success && result != null && !result.isEmpty()) {
                    entities.clear();
                    entities.addAll(result);
                }
                showBanners();
            }
        });
    }

    /**
     * 显示Banner信息
     */
    final void showBanners() {
        // The empty case returns before any adapter is set, so the pager keeps the adapter it had.
        if (entities.isEmpty()) {
            hideAll();
            return;
        }
        showAll();
        // A new adapter is made on each call, so the pages are rebuilt from the current list and
        // the pager starts over.
        BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        // With exactly one banner the indicator stays hidden and no page listener is added.
        if (entities.size() == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setCount(entities.size(), 0);
            ViewGroup.LayoutParams params1 = indicator.getLayoutParams();
            // The indicator is 14 dp wide per dot, so 5 banners give 70 dp, converted to pixels.
            params1.width = CommonUtils.dpToPx((float) (14 * entities.size()));
            indicator.setLayoutParams(params1);
            pager.setCurrentItem(0);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // lastPosition holds the previously selected page, so each selection can be
                // compared to it to find the direction.
                private int lastPosition = 0;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Each selection moves the indicator one step toward the new page, however
                    // many pages the pager jumped. Reselecting the same index does nothing.
                    if (i > lastPosition) {
                        indicator.moveToRight();
                        lastPosition = i;
                    } else if (i < lastPosition) {
                        indicator.moveToLeft();
                        lastPosition = i;
                    }

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }
}
