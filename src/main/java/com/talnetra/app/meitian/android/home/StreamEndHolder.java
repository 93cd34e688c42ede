package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.da;
import android.view.View;

/**
 * Stream-end row: the adapter has no binding branch for it, so the layout shows as inflated.
 */
class StreamEndHolder extends da {
    final HomeFeedAdapter adapter;

    StreamEndHolder(final HomeFeedAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
