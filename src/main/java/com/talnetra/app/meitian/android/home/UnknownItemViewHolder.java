/*
 * Fallback holder for view types the adapter does not match; it holds its inflated view and binds
 * nothing.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class UnknownItemViewHolder extends RecyclerView.ViewHolder {

    final SaleListAdapter adapter;

    UnknownItemViewHolder(SaleListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
