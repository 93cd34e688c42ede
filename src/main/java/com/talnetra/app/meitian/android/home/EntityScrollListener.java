/*
 * Scroll listener for EntityListFragment's list. When scrolling stops near the end, it asks the
 * fragment to load more. While the list scrolls down, it dismisses the fragment's hint bar. Both
 * events are also passed on to the fragment's own scrollListener when one is set, after this
 * listener's own paging check.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class EntityScrollListener extends RecyclerView.OnScrollListener {
        final EntityListFragment fragment;

        EntityScrollListener(EntityListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Load more once scrolling stops near the end of the list
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The cast needs the RecyclerView to use a LinearLayoutManager or a subclass, or
                // it throws ClassCastException.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int last = layoutManager.findLastVisibleItemPosition();
                // Paging starts when the last visible index is within the final four rows. With 20
                // items the threshold is 15, so index 16 loads more and 15 does not. An empty list
                // gives NO_POSITION (-1) against -5, which also loads.
                if (last > fragment.adapter.getItemCount() - 5) {
                    fragment.loadMore();
                }
            }

            if (fragment.scrollListener != null) {
                fragment.scrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (fragment.scrollListener != null) {
                fragment.scrollListener.onScrolled(recyclerView, dx, dy);
            }

            // A positive dy means the content moved up, which is a downward scroll. Posting defers
            // the dismissal to the layout's message queue.
            if (dy > 1 && fragment.hintBar != null) {
                fragment.refreshLayout.post(new ScrollTipRunnable(this));
            }
        }
    }
