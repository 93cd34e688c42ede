/*
 * Click listener that asks the phone login screen to load a captcha.
 */
package com.talnetra.app.meitian.android.account;

import android.view.View;

class PhoneLoginActivity$1 implements android.view.View.OnClickListener {
    final PhoneLoginActivity activity;

    PhoneLoginActivity$1(PhoneLoginActivity activity) {
        this.activity = activity;


    }

    @Override
    public void onClick(View view) {
        // All the work is left to loadCaptcha; this listener keeps no state of its own.
        activity.loadCaptcha();
    }
}
