/*
 * Click listener that sends a request to clear the recommendation history and hands it a callback
 * that reports the outcome as a toast.
 */
package com.talnetra.app.meitian.android.account;

import android.view.View;

import com.talnetra.app.meitian.android.api.system.ClearHistoryRequest;

class InternalReportActivity$1 implements android.view.View.OnClickListener {
    final InternalReportActivity activity;

    InternalReportActivity$1(InternalReportActivity activity) {
        this.activity = activity;


    }

    @Override
    public void onClick(View view) {
        // A new callback is built on each click, so repeated clicks send separate requests, each
        // with its own toast.
        ClearHistoryRequest.clearRecommendationHistory(new InternalReportActivity$1$1(this));
    }
}
