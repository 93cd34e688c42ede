/*
 * Scroll listener for paging: when the list stops scrolling near its end, it asks the notification
 * store for more items.
 */
package com.talnetra.app.meitian.android.account;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class NotificationActivity$4 extends RecyclerView.OnScrollListener {
    final NotificationActivity activity;

    NotificationActivity$4(NotificationActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The check runs once per scroll, not on every frame.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The cast needs the list to use a LinearLayoutManager; any other layout manager
            // throws ClassCastException.
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Example: with 20 items the threshold is 15, so loading starts once position 16 or
            // later is the last visible one. With fewer than five items the threshold is negative,
            // and every idle stop calls loadMore.
            if (lm.findLastVisibleItemPosition() > activity.adapter.getItemCount() - 5) {
                activity.notificationStore.loadMore();
            }
        }
    }
}
