/*
 * Click listener that passes a click to the phone login screen's onLoginClick handler.
 */
package com.talnetra.app.meitian.android.account;

import android.view.View;

class PhoneLoginActivity$2 implements android.view.View.OnClickListener {
    final PhoneLoginActivity activity;

    PhoneLoginActivity$2(PhoneLoginActivity activity) {
        this.activity = activity;


    }

    @Override
    public void onClick(View view) {
        // The listener adds no checks; any validation must happen in onLoginClick.
        activity.onLoginClick();
    }
}
