package com.talnetra.app.meitian.android.applytrial;

import android.view.View;

/**
 * The report screen's submit button: hides the keyboard and submits.
 */
class SubmitButtonListener implements View.OnClickListener {
    private final WriteReportActivity activity;

    SubmitButtonListener(WriteReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.getCurrentFocus() != null) {
            activity.hideKeyboard();
        }
        activity.submit();
    }
}
