/*
 * Turns a retry request from HomeAdapter into StreamFragment.onVisibilityChanged(false), which
 * reloads the feed from the top even if it has not expired.
 */
package com.talnetra.app.meitian.android.home;

class RetryListener implements RefreshListener {
    final StreamFragment fragment;

    RetryListener(final StreamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.onVisibilityChanged(false);
    }
}
