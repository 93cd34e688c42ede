/*
 * A plain view holder for the refresh hint row. The adapter attaches a click listener that
 * forwards to refreshListener.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class RefreshHintHolder extends RecyclerView.ViewHolder {
    final HomeFeedAdapter adapter;

    RefreshHintHolder(final HomeFeedAdapter adapter, View mInflater) {
        super(mInflater);
        this.adapter = adapter;
    }
}
