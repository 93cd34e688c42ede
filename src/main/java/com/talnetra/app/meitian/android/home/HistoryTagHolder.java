/*
 * A plain view holder for the history tag row. It keeps the adapter but has no bind branch in the
 * adapter.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class HistoryTagHolder extends RecyclerView.ViewHolder {
    final HomeFeedAdapter adapter;

    HistoryTagHolder(final HomeFeedAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
