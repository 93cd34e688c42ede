/*
 * A plain view holder for the stream-end row. It keeps the adapter and has no bind branch in the
 * adapter.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class StreamEndHolder extends RecyclerView.ViewHolder {
    final HomeFeedAdapter adapter;

    StreamEndHolder(final HomeFeedAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
