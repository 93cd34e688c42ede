/*
 * Turns a pull-to-refresh gesture into StreamFragment.onVisibilityChanged(false), which reloads
 * the feed from the top whether or not it has expired.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v4.widget.SwipeRefreshLayout;

class StreamRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final StreamFragment fragment;

    StreamRefreshListener(final StreamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.onVisibilityChanged(false);
    }
}
