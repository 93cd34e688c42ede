/*
 * Handles StreamModel load results for StreamFragment. Every result stops the refresh spinner, and
 * a successful one redraws the list. When new data arrives on a recommendation channel with
 * refresh enabled, the result message is shown in a TopHintBar just above the swipe layout.
 * updateTip then re-applies the headers.
 */
package com.talnetra.app.meitian.android.home;

import com.talnetra.app.meitian.android.models.StreamCallback;
import com.talnetra.app.meitian.android.models.datamodels.Channel;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.util.TopHintBar;
import com.talnetra.app.meitian.android.viewholders.EntityType;
import com.talnetra.app.meitian.android.models.datamodels.ChannelType;

class StreamLoadListener implements StreamCallback {
    final StreamFragment fragment;

    StreamLoadListener(final StreamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success, boolean hasUpdate, String message) {
        fragment.refreshLayout.setRefreshing(false);

        if (success) {
            if (hasUpdate) {
                if (fragment.refreshEnabled && fragment.entity.type == EntityType.CHANNEL.code
                        && fragment.entity.channel.type == ChannelType.RECOMMENDATION.intValue) {
                    int[] refreshLayoutLocation = new int[2];
                    fragment.refreshLayout.getLocationInWindow(refreshLayoutLocation);
                    // The x position of the refresh layout in the window tells how far the page
                    // sits from its place; the hint shows only when that offset is under a fifth
                    // of the screen width.
                    boolean isSlowFling = fragment.isSlowFling(refreshLayoutLocation[0]);

                    // The bar is created even when it is not shown, so TipDismisser may later
                    // dismiss a bar that never appeared.
                    if (fragment.tipView == null) {
                        fragment.tipView = new TopHintBar(fragment.getActivity());
                    }

                    if (isSlowFling) {
                        // The bar is placed 24dp above the refresh layout's top edge.
                        fragment.tipView.show(message, refreshLayoutLocation[1] - CommonUtils.dpToPx(24));
                    }
                }

                // Runs after every successful load with new data, so the header goes back to index
                // 0 of the refreshed list.
                fragment.updateTip();
            }

            fragment.adapter.notifyDataSetChanged();
        }
    }
}
