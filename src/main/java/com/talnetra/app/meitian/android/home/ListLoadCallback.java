/*
 * Feed load callback for EntityListFragment. It always stops the refresh spinner, and on failure
 * that is all it does. On success it rebuilds the adapter when needUpdate is set, and it always
 * redraws the list. On the recommendation channel with showRecommendTip set, it also shows
 * errorMessage in a hint bar above the list, but only while the layout's x position is on screen.
 */
package com.talnetra.app.meitian.android.home;

import com.talnetra.app.meitian.android.viewholders.EntityType;
import com.talnetra.app.meitian.android.models.FeedListener;
import com.talnetra.app.meitian.android.models.datamodels.Channel;
import com.talnetra.app.meitian.android.util.CommonUtils;
import com.talnetra.app.meitian.android.util.TopHintBar;
import com.talnetra.app.meitian.android.models.datamodels.ChannelType;

class ListLoadCallback implements FeedListener {
    final EntityListFragment fragment;

    ListLoadCallback(EntityListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFeedUpdated(boolean success, boolean needUpdate, String errorMessage) {
        fragment.refreshLayout.setRefreshing(false);
        if (success) {
            if (needUpdate) {
                if (fragment.showRecommendTip && fragment.entity.type == EntityType.CHANNEL.code &&
                        fragment.entity.channel.type == ChannelType.RECOMMENDATION.intValue) {
                    int[] locations = new int[2];
                    // The array is filled with the layout's top-left corner in window coordinates:
                    // index 0 is x and index 1 is y.
                    fragment.refreshLayout.getLocationInWindow(locations);
                    boolean isVisible = fragment.isWithinScreen(locations[0]);
                    // The hint bar is created lazily and reused. ScrollTipRunnable clears it after
                    // dismissing, so a later load builds a new one.
                    if (fragment.hintBar == null) {
                        fragment.hintBar = new TopHintBar(fragment.getActivity());
                    }
                    if (isVisible) {
                        // The hint is placed 24dp above the layout's top. For a top of 300px with
                        // dpToPx(24) giving 72, it is placed at 228.
                        fragment.hintBar.show(errorMessage,
                                locations[1] - CommonUtils.dpToPx(24));
                    }
                }
                fragment.refreshAdapter();
            }
            // This redraw runs on every successful load, even when needUpdate is false.
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
