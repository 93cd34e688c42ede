package com.talnetra.app.meitian.android.applytrial;

import android.view.View;

/**
 * The report screen's back button: the same as the back key.
 */
class BackButtonListener implements View.OnClickListener {
    private final WriteReportActivity activity;

    BackButtonListener(WriteReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
