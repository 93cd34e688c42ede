/*
 * Turns a pull on the trial list straight into a feed reload; unlike TrialHolder.refresh, it
 * neither checks expiry nor scrolls to the top.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v4.widget.SwipeRefreshLayout;

class TrialRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final TrialHolder trial;

    TrialRefreshListener(final TrialHolder trial) {
        this.trial = trial;
    }

    @Override
    public void onRefresh() {
        trial.feed.refresh();
    }
}
