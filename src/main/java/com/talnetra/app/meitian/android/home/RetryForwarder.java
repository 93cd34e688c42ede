/*
 * A retry listener that reloads the fragment's feed with loadFeed(false), the same call that
 * pull-to-refresh makes.
 */
package com.talnetra.app.meitian.android.home;

class RetryForwarder implements RetryListener {
    final EntityListFragment fragment;

    RetryForwarder(EntityListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry() {
        fragment.loadFeed(false);
    }
}
