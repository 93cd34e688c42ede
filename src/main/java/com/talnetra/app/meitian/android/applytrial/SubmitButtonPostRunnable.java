package com.talnetra.app.meitian.android.applytrial;

/**
 * Runs once the report screen is laid out: draws the step row for the first step.
 */
class SubmitButtonPostRunnable implements Runnable {
    private final WriteReportActivity activity;

    SubmitButtonPostRunnable(WriteReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateSteps();
    }
}
