/*
 * Stores one-time flags in a private SharedPreferences file named user_preferences and reaches it
 * through one shared instance. A key that was never written reads as true, so a hint keeps showing
 * until markShown stores false for that key.
 */
package com.talnetra.app.meitian.android.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One-time hints: a key reads true until markShown is called for it.
 */
public final class UserPreferences {
    private static final UserPreferences instance = new UserPreferences();

    public static UserPreferences getInstance() {
        return instance;
    }

    /**
     * The file is looked up through the application object on each call, so the singleton keeps no
     * Context of its own.
     */
    private SharedPreferences preferences() {
        return MeiTianApplication.getInstance().getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return preferences().getBoolean(key, true);
    }

    public void markShown(String key) {
        // apply writes to disk in the background, but a getBoolean right after already sees false
        // from the in-memory copy.
        preferences().edit().putBoolean(key, false).apply();
    }
}
