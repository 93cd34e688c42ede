/*
 * Switch listener that saves the toggle's checked state as the recommend-reason user setting.
 */
package com.talnetra.app.meitian.android.account;

import android.widget.CompoundButton;

import com.talnetra.app.meitian.android.application.UserSettings;

class InternalReportActivity$2 implements android.widget.CompoundButton.OnCheckedChangeListener {
    final InternalReportActivity activity;

    InternalReportActivity$2(InternalReportActivity activity) {
        this.activity = activity;


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The setting is written only when it differs from the stored value, so an event that
        // repeats the stored state causes no write.
        if (UserSettings.getInstance().isRecommendReason() != isChecked) {
            UserSettings.getInstance().setRecommendReason(isChecked);
        }
    }
}
