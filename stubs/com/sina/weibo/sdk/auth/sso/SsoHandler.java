// Stand-in for the Sina Weibo SDK, not served by any registry: single sign-on.
// Acts as if the Weibo app were installed and the user confirmed: authorize answers the
// listener on the main thread with a token Bundle computed from the app key and package.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    /** Weibo grants a token for five years. */
    static final String EXPIRES_IN = "157679999";

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        deliver(listener, authBundle(authInfo, null));
    }

    /** The stand-in starts no activity, so there is no result to take here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    /** The Bundle the SDK hands to WeiboAuthListener.onComplete; a given token is kept. */
    public static Bundle authBundle(AuthInfo authInfo, String token) {
        String seed = authInfo.getAppKey() + ":" + authInfo.getPackageName();
        long uid = 1000000000L + (seed.hashCode() & 0x7fffffffL);
        Bundle values = new Bundle();
        values.putString("uid", String.valueOf(uid));
        values.putString("access_token", token != null && token.length() > 0 ? token
                : "2.00" + Long.toHexString(uid) + Long.toHexString(System.currentTimeMillis()));
        values.putString("refresh_token", "2.00r" + Long.toHexString(uid));
        values.putString("expires_in", EXPIRES_IN);
        return values;
    }

    public static void deliver(final WeiboAuthListener listener, final Bundle values) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }
}
