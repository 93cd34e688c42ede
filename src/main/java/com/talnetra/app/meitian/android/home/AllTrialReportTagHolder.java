/*
 * A plain view holder for the all-trial-report tag row. It keeps the adapter but has no bind
 * branch.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class AllTrialReportTagHolder extends RecyclerView.ViewHolder {
    final HomeFeedAdapter adapter;

    AllTrialReportTagHolder(final HomeFeedAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
