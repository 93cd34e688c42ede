/*
 * A plain view holder for the featured trial report tag row. It keeps the adapter and has no bind
 * branch.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class FeatureTrialReportTagHolder extends RecyclerView.ViewHolder {
    final HomeFeedAdapter adapter;

    FeatureTrialReportTagHolder(final HomeFeedAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
