/*
 * Holds one activity's night-mode choice and applies it to that activity's resources. The choice
 * is stored in the default shared preferences as a UI mode constant. The constructor applies the
 * saved mode before setting the theme. setNightMode saves a new mode, and refreshIfChanged
 * recreates the activity when the saved mode differs from the last one applied. A mode saved
 * through one helper is picked up by another on its next refreshIfChanged.
 */
package com.talnetra.app.meitian.android.application;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.lang.ref.WeakReference;

/**
 * 保存并应用夜间模式状态，状态改变时重建Activity。
 */
public final class NightModeHelper {

    /**
     * Held weakly, so each use checks for null and for a finishing activity.
     */
    private final WeakReference<Activity> activity;
    /**
     * The mode last applied to the activity, compared with the preference to detect a change.
     */
    private boolean nightMode;
    private final SharedPreferences preferences;

    public NightModeHelper(Activity activity, int resid) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        this.activity = new WeakReference<>(activity);
        nightMode = isNightMode();

        applyNightMode(nightMode);
        activity.setTheme(resid);
    }

    private void applyNightMode(boolean nightMode) {
        Activity activity = this.activity.get();
        if (activity != null && !activity.isFinishing()) {
            int state = nightMode ? Configuration.UI_MODE_NIGHT_YES
                    : Configuration.UI_MODE_NIGHT_NO;

            Configuration newConfiguration = new Configuration(activity.getResources().getConfiguration());
            // Clears only the night bits and then sets the new ones, keeping the UI type bits. For
            // example, a normal-type day configuration 0x11 becomes 0x01, then 0x21.
            newConfiguration.uiMode &= (~Configuration.UI_MODE_NIGHT_MASK);
            newConfiguration.uiMode |= state;
            activity.getResources().updateConfiguration(newConfiguration, null);

            preferences.edit().putInt("nightModeState", state).apply();
        }
    }

    public boolean isNightMode() {
        return preferences.getInt("nightModeState", Configuration.UI_MODE_NIGHT_NO) == Configuration.UI_MODE_NIGHT_YES;
    }

    public void setNightMode(boolean nightMode) {
        if (nightMode) {
            preferences.edit().putInt("nightModeState", Configuration.UI_MODE_NIGHT_YES).apply();
        } else {
            preferences.edit().putInt("nightModeState", Configuration.UI_MODE_NIGHT_NO).apply();
        }

        refreshIfChanged();
    }

    public void refreshIfChanged() {
        Activity activity = this.activity.get();
        if (activity != null && !activity.isFinishing()) {
            boolean isNightModeNow = isNightMode();
            if (isNightModeNow != nightMode) {
                applyNightMode(isNightModeNow);
                nightMode = isNightMode();
                this.activity.get().recreate();
            }
        }
    }

    public static boolean isSystemNightMode() {
        // Reads the application's configuration, not the saved preference.
        Configuration configuration = MeiTianApplication.getInstance().getResources().getConfiguration();
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
