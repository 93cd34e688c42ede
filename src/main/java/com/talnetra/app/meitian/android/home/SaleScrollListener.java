/*
 * Pages the stream model when scrolling stops near the end of the list. It passes every scroll
 * event on to the section's optional external callback.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class SaleScrollListener extends RecyclerView.OnScrollListener {

    final SaleSectionHolder holder;

    SaleScrollListener(SaleSectionHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The cast needs a LinearLayoutManager or a subclass; the section installs a
            // GridLayoutManager, which is one.
            int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            // Example: with getItemCount() at 30, loadMore runs once lastVisibleItem exceeds 25, i.e. for the
            // last four positions.
            if (lastVisibleItem > holder.adapter.getItemCount() - 5) {
                // May run on every idle event near the end, so repeat calls reach loadMore while a
                // page is still loading.
                holder.saleModel.loadMore();
            }
        }

        // Forwarding runs for every state, after the paging check.
        if (holder.scrollListener != null) {
            holder.scrollListener.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (holder.scrollListener != null) {
            holder.scrollListener.onScrolled(recyclerView, dx, dy);
        }
    }
}
