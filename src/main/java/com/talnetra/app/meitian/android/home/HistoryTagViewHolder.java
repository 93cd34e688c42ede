/*
 * Holder for the history-tag row; it keeps the owning adapter but binds no data.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class HistoryTagViewHolder extends RecyclerView.ViewHolder {

    final SaleListAdapter adapter;

    HistoryTagViewHolder(SaleListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
