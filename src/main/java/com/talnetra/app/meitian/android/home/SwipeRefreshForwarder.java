/*
 * A pull-to-refresh listener that reloads the fragment's feed by calling loadFeed(false), the same
 * call that RetryForwarder makes on retry.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v4.widget.SwipeRefreshLayout;

class SwipeRefreshForwarder implements SwipeRefreshLayout.OnRefreshListener {
    final EntityListFragment fragment;

    SwipeRefreshForwarder(EntityListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadFeed(false);
    }
}
