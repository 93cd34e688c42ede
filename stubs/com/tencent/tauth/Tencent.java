// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), not served by any registry.
// Acts as if QQ were installed and the user confirmed: login and share answer through the
// listener the app passed, on the main thread, with values computed from the request.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Tencent {
    /** QQ grants a login for 90 days. */
    static final long EXPIRES_IN_SECONDS = 7776000L;

    private final QQToken token;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.token = new QQToken(appId);
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    /**
     * Succeeds at once with no QQ app or login page shown, unlike the QQ SDK, which asks the user
     * to authorise; the openid is an MD5 of app id and package name, so it is the same on every
     * login.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        String openId = md5(token.getAppId() + ":" + context.getPackageName()).toUpperCase();
        String accessToken = md5(openId + ":" + scope + ":" + System.currentTimeMillis()).toUpperCase();
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", accessToken);
            response.put("pay_token", md5(accessToken).toUpperCase());
            response.put("expires_in", EXPIRES_IN_SECONDS);
            response.put("msg", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        token.setOpenId(openId);
        token.setAccessToken(accessToken, String.valueOf(EXPIRES_IN_SECONDS));
        post(listener, response);
        return 0;
    }

    /** Nothing comes back through an activity result here: login answers its listener directly. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, "0");
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * The params are ignored and success is posted without opening QQ, unlike the QQ SDK, which
     * hands the share to the QQ app.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        post(listener, shareResult());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        post(listener, shareResult());
    }

    private static JSONObject shareResult() {
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return response;
    }

    static void post(final IUiListener listener, final Object response) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
