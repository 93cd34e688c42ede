/*
 * Calls the users/show endpoint on a new background thread, reads the whole body, and delivers the
 * result on the main looper. Exactly one of onComplete or onWeiboException runs, so listeners can
 * update UI directly.
 */
package com.talnetra.app.meitian.android.tasks.socialmedia.weibo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Weibo's open API users/show: the signed-in user's profile, answered on the main thread.
 */
public class UsersAPI {
    private static final String API_SHOW = "https://api.weibo.com/2/users/show.json";

    private final String appKey;
    private final Oauth2AccessToken accessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    public void show(final long uid, final RequestListener listener) {
        // Built on the calling thread from the main looper, so results reach the main thread
        // whichever thread calls show.
        final Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own thread; there is no pooling and no cancellation.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The app key and token are URL-encoded as query parameters; uid is a long, so
                    // it needs no encoding.
                    URL url = new URL(API_SHOW + "?source=" + URLEncoder.encode(appKey, "UTF-8") + "&uid=" + uid
                            + "&access_token=" + URLEncoder.encode(accessToken.getToken(), "UTF-8"));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try {
                        // Any non-200 status becomes a WeiboException carrying the status code,
                        // without reading the body.
                        if (conn.getResponseCode() != 200) {
                            throw new WeiboException("users/show answered " + conn.getResponseCode());
                        }
                        InputStream in = conn.getInputStream();
                        try {
                            byte[] buf = new byte[4096];
                            // Copies in 4096-byte chunks until read returns -1 at the end of the
                            // stream.
                            for (int n; (n = in.read(buf)) > 0; ) {
                                out.write(buf, 0, n);
                            }
                        } finally {
                            in.close();
                        }
                    } finally {
                        // Runs after success or failure, so the connection is released before the
                        // result is posted.
                        conn.disconnect();
                    }
                    // Decoded only after the connection is closed, so a failed read never reaches
                    // onComplete.
                    final String body = out.toString("UTF-8");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(body);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Other exceptions, such as IO errors, are wrapped with their message,
                            // so the listener only ever receives a WeiboException.
                            listener.onWeiboException(e instanceof WeiboException ? (WeiboException) e
                                    : new WeiboException(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }
}
