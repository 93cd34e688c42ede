/*
 * Watches StreamFragment's list. When scrolling stops near the end, it asks for the next page, and
 * while the "pai_channel_first_show" preference is true it tries the bookable-channel spotlight.
 * Every event goes on to the fragment's optional ScrollCallback. A downward scroll posts a
 * TipDismisser to hide the hint bar.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.talnetra.app.meitian.android.application.UserPreferences;

class StreamScrollListener extends RecyclerView.OnScrollListener {
    final StreamFragment fragment;

    StreamScrollListener(final StreamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Loads start once the last visible item is among the final four: with 20 items, the
            // position must be above 15. The cast suits both layouts, since GridLayoutManager
            // extends LinearLayoutManager.
            if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() > fragment.adapter.getItemCount() - 5) {
                fragment.onRefresh();
            }

            if (UserPreferences.getInstance().getBoolean("pai_channel_first_show")) {
                fragment.showRecommendTip();
            }
        }

        if (fragment.scrollCallback != null) {
            fragment.scrollCallback.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (fragment.scrollCallback != null) {
            fragment.scrollCallback.onScrolled(recyclerView, dx, dy);
        }

        if (dy > 1 && fragment.tipView != null) {
            // Only downward movement of more than 1px dismisses the bar, and the dismissal is
            // posted to run after the current scroll pass.
            fragment.refreshLayout.post(new TipDismisser(this));
        }
    }
}
