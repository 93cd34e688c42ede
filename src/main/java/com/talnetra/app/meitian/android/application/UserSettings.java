/*
 * Keeps three boolean user preferences (night mode, push disabled, recommendation reason) in a
 * private SharedPreferences file named "user_settings", reached through one lazily created shared
 * instance. Each getter returns false until its key has been written, and each setter writes with
 * apply, so the value is visible to later reads at once while the disk write finishes in the
 * background.
 */
package com.talnetra.app.meitian.android.application;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserSettings {

    private final SharedPreferences prefs;
    /**
     * Volatile is what lets the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    private static volatile UserSettings instance = null;

    private UserSettings() {
        Context context = MeiTianApplication.getInstance();
        prefs = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    }

    public static UserSettings getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (UserSettings.class) {
                if (instance == null) {
                    instance = new UserSettings();
                }
            }
        }
        return instance;
    }

    public boolean isNightMode() {
        return prefs.getBoolean("night_mode", false);
    }

    public void setNightMode(boolean nightMode) {
        prefs.edit().putBoolean("night_mode", nightMode).apply();
    }

    public boolean isPushDisabled() {
        return prefs.getBoolean("push_disable", false);
    }

    /**
     * True here means push is turned off, matching isPushDisabled.
     */
    public void setPushDisabled(boolean push) {
        prefs.edit().putBoolean("push_disable", push).apply();
    }

    public boolean isRecommendReason() {
        return prefs.getBoolean("recommend_reason", false);
    }

    public void setRecommendReason(boolean recommendReason) {
        prefs.edit().putBoolean("recommend_reason", recommendReason).apply();
    }
}
