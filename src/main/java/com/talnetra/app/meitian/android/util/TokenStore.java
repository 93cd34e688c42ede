/*
 * Saves and restores the four token fields under fixed keys in one private preferences file. The
 * keys used by saveToken and readToken must match.
 */
package com.talnetra.app.meitian.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in shared preferences.
 */
public class TokenStore {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    public static void saveToken(Context context, Oauth2AccessToken token) {
        // A null context or token is ignored silently and nothing is written.
        if (context == null || token == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("uid", token.getUid());
        editor.putString("access_token", token.getToken());
        editor.putString("refresh_token", token.getRefreshToken());
        editor.putLong("expires_in", token.getExpiresTime());
        // apply writes to disk asynchronously; the in-memory preferences are updated at once, so a
        // readToken right after sees the new values.
        editor.apply();
    }

    public static Oauth2AccessToken readToken(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Even when nothing was saved, a token is returned, with empty strings and an expiry of 0.
        // Null is returned only for a null context.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(pref.getString("uid", ""));
        token.setToken(pref.getString("access_token", ""));
        token.setRefreshToken(pref.getString("refresh_token", ""));
        token.setExpiresTime(pref.getLong("expires_in", 0));
        return token;
    }
}
