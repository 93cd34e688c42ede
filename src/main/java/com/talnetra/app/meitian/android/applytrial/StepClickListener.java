package com.talnetra.app.meitian.android.applytrial;

import android.view.View;

/**
 * A step view of the report screen: goes to the step in its tag.
 */
class StepClickListener implements View.OnClickListener {
    private final WriteReportActivity activity;

    StepClickListener(WriteReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goToStep((Integer) v.getTag());
    }
}
