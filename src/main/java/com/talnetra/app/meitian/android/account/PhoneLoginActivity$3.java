/*
 * Countdown callback for the phone login screen: each refresh lowers a counter and shows it, and
 * when the counter reaches zero the screen goes back to step 0.
 */
package com.talnetra.app.meitian.android.account;

class PhoneLoginActivity$3 implements RefreshCallback {
    final PhoneLoginActivity activity;
    int remainingSeconds;

    PhoneLoginActivity$3(PhoneLoginActivity activity) {
        this.activity = activity;

        // The counter starts at 300, so the first refresh shows 299 and the 300th refresh restores
        // step 0.
        remainingSeconds = 300;
    }

    @Override
    public void refresh() {
        remainingSeconds = remainingSeconds - 1;
        if (remainingSeconds > 0) {
            activity.countDownText.setText(String.valueOf(remainingSeconds));
        } else {
            activity.step = 0;
            activity.updateViewsForStep();
        }
    }
}
