/*
 * A plain view holder for the feature-topic-all row. Its click listener is set in
 * onCreateViewHolder, and it has no bind branch.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class FeatureTopicAllHolder extends RecyclerView.ViewHolder {
    final HomeFeedAdapter adapter;

    FeatureTopicAllHolder(final HomeFeedAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
