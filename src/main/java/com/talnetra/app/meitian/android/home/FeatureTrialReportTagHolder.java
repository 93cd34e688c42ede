package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.da;
import android.view.View;

/**
 * Featured trial report tag row: the adapter never binds data to it.
 */
class FeatureTrialReportTagHolder extends da {
    final HomeFeedAdapter adapter;

    FeatureTrialReportTagHolder(final HomeFeedAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
