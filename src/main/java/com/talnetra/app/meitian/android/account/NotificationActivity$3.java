/*
 * Pull-to-refresh handler that shows the spinner, scrolls the list to its top and asks the
 * notification store to reload. NotificationActivity$2 stops the spinner when the feed reports
 * back.
 */
package com.talnetra.app.meitian.android.account;

class NotificationActivity$3
        implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    final NotificationActivity activity;

    NotificationActivity$3(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh()
    {
        activity.swipeRefreshLayout.setRefreshing(true);
        activity.recyclerView.scrollToPosition(0);
        activity.notificationStore.reload();
    }
}
