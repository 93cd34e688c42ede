/*
 * A click listener that the adapter attaches to the feature-topic-all row. Each click starts
 * FeatureTopicAllActivity from the adapter's activity, with no further data.
 */
package com.talnetra.app.meitian.android.home;

import android.view.View;

import com.talnetra.app.meitian.android.landingpage.FeatureTopicAllActivity;

class FeatureTopicAllClickListener implements View.OnClickListener {
    final HomeFeedAdapter adapter;

    FeatureTopicAllClickListener(HomeFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        FeatureTopicAllActivity.start(adapter.activity);
    }
}
