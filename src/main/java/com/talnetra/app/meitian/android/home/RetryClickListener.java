/*
 * A click listener for the refresh hint row. It reads the adapter's refreshListener when clicked
 * and does nothing while that is null.
 */
package com.talnetra.app.meitian.android.home;

import android.view.View;

class RetryClickListener implements View.OnClickListener{
    final HomeFeedAdapter adapter;

    RetryClickListener(HomeFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.refreshListener != null) {
            adapter.refreshListener.onRetry();
        }
    }
}
