/*
 * Feed listener that stops the pull-to-refresh spinner and redraws the notification list each time
 * the feed reports an update.
 */
package com.talnetra.app.meitian.android.account;

import com.talnetra.app.meitian.android.models.SingletonFeedListener;

class NotificationActivity$2 implements SingletonFeedListener {
    final NotificationActivity activity;

    NotificationActivity$2(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFeedUpdated(boolean success, boolean refreshed, String message) {
        // This runs whatever success, refreshed and message hold, so a failed load still stops the
        // spinner.
        activity.swipeRefreshLayout.setRefreshing(false);
        activity.adapter.notifyDataSetChanged();
    }
}
