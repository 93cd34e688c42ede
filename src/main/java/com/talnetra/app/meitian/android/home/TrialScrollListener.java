/*
 * Pages the trial feed when scrolling stops within the last four items, and forwards every scroll
 * event to the holder's optional ScrollCallback.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class TrialScrollListener extends RecyclerView.OnScrollListener {
    final TrialHolder trial;

    TrialScrollListener(final TrialHolder trial) {
        this.trial = trial;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The cast holds because TrialHolder uses a GridLayoutManager; with 12 items, loading
            // starts once the last visible position is 8 or more.
            if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() > trial.adapter.getItemCount() - 5) {
                trial.feed.loadMore();
            }
        }

        if (trial.scrollCallback != null) {
            trial.scrollCallback.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (trial.scrollCallback != null) {
            trial.scrollCallback.onScrolled(recyclerView, dx, dy);
        }
    }
}
