/*
 * A plain view holder for the load-more row at the list's end. It keeps the adapter and has no
 * bind branch.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class LoadMoreHolder extends RecyclerView.ViewHolder {
    final HomeFeedAdapter adapter;

    LoadMoreHolder(final HomeFeedAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
