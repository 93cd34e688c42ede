/*
 * Keeps one application-wide Volley RequestQueue plus helpers that attach a session cookie and an
 * Authorization header to requests. The first getInstance call builds the queue with a disk cache
 * in the app cache directory and four network threads, and starts it. checkSessionCookie saves the
 * session value from a response's Set-Cookie header into default SharedPreferences, and
 * addSessionCookie reads it back into an outgoing Cookie header, so the two share state only
 * through those preferences. Tags applied on enqueue let cancelPendingRequests drop a whole group
 * of requests at once.
 */
package com.talnetra.app.meitian.android.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.talnetra.app.meitian.android.utils.CustomizedToastUtil;
import com.talnetra.app.meitian.android.utils.DeviceUuidFactory;
import com.talnetra.app.meitian.android.utils.Utils;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public class MeiTianVolleyQueue {
    public static final String TAG = "HeyiVolley";
    private RequestQueue mRequestQueue;

    /**
     * Assigned once under the class lock; volatile so another thread never sees a reference to a
     * partly constructed instance.
     */
    private static volatile MeiTianVolleyQueue sInstance = null;

    /**
     * Default on-disk cache directory.
     */
    private static final String DEFAULT_CACHE_DIR = "volley";

    /**
     * Session cookie for private services
     */
    private static final String SESSION_COOKIE = "U";
    /**
     * Server SET_COOKIE key
     */
    private static final String SET_COOKIE_KEY = "Set-Cookie";
    /**
     * Server COOKIE key
     */
    private static final String COOKIE_KEY = "Cookie";

    private SharedPreferences mSharedPreference;

    private MeiTianVolleyQueue() {
        // The application instance must already exist on the first getInstance call, because the
        // preferences and cache directory are taken from it.
        Context context = MeiTianApplication.getInstance();
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HttpStack stack = null;
        // Prepare the HttpStack.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            stack = new HurlStack();
        } else {
            // the Apache client is gone from the platform; below 9 is out of reach anyway
            stack = new HurlStack();
        }
        Network network = new BasicNetwork(stack);
        // start() launches the cache dispatcher and the four network dispatcher threads; requests
        // added before this would sit unprocessed.
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), network, 4);
        mRequestQueue.start();
    }

    /**
     * Get object singleton
     */
    public static MeiTianVolleyQueue getInstance() {
        if (sInstance == null) {
            synchronized (MeiTianVolleyQueue.class) {
                if (sInstance == null) {
                    sInstance = new MeiTianVolleyQueue();
                }
            }
        }
        return sInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        mRequestQueue.add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        mRequestQueue.add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Cancels every pending request whose tag equals the given one.
        mRequestQueue.cancelAll(tag);
    }

    /**
     * Checks the response headers for session cookie and stores it in shared
     * preferences if present
     */
    final public void checkSessionCookie(Map<String, String> headers) {
        // Only a Set-Cookie header that begins with "U=" is handled. For "U=abc=1; Path=/" the
        // first ";" piece is "U=abc=1", split with limit 2 into "U" and "abc=1", so "abc=1" is
        // stored; the limit keeps any "=" inside the value.
        if (headers.containsKey(SET_COOKIE_KEY) && headers.get(SET_COOKIE_KEY).startsWith(SESSION_COOKIE + "=")) {
            String cookie = headers.get(SET_COOKIE_KEY);
            if (cookie.length() > 0) {
                String[] splitCookie = cookie.split(";");
                String[] splitSessionId = splitCookie[0].split("=", 2);
                cookie = splitSessionId[1];
                SharedPreferences.Editor prefEditor = mSharedPreference.edit();
                prefEditor.putString(SESSION_COOKIE, cookie);
                // commit writes synchronously, so the new value is on disk before this method
                // returns.
                prefEditor.commit();
            }
        }
    }

    /**
     * Adds session cookie to headers if exists.
     */
    final public void addSessionCookie(Map<String, String> headers) {

        // An empty stored value means no session, and the headers are left unchanged.
        String sessionId = mSharedPreference.getString(SESSION_COOKIE, "");
        if (sessionId.length() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(SESSION_COOKIE);
            builder.append("=");
            builder.append(sessionId);
            // An existing Cookie value is kept after the session pair: with stored "abc" and an
            // existing "x=1" the header becomes "U=abc; x=1".
            if (headers.containsKey(COOKIE_KEY)) {
                builder.append("; ");
                builder.append(headers.get(COOKIE_KEY));
            }
            headers.put(COOKIE_KEY, builder.toString());
        }
    }

    /**
     * Builds the Authorization value as a leading YZX1 token followed by v, os, id, t and sig
     * fields separated by semicolons. If the package lookup fails, the v field is left out of the
     * header but the default version "1" still goes into the signature input.
     */
    public static void addAuthInHeader(Map<String, String> headers) {
        StringBuilder builder = new StringBuilder();
        builder.append(" " + "YZX1" + " ");
        String version = "1";
        try {
            String packageName = MeiTianApplication.getInstance().getPackageName();
            PackageInfo info = MeiTianApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            version = info.versionName;
            builder.append("v=").append(version).append(";");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String os = "android";
        builder.append("os=").append(os).append(";");
        String device = DeviceUuidFactory.getDeviceUuid().toString();
        builder.append("id=").append(device).append(";");
        // The millisecond timestamp changes the signature on every call, so the header must be
        // built fresh for each request.
        String timestamp = String.valueOf(System.currentTimeMillis());
        builder.append("t=").append(timestamp).append(";");
        // Signature: first 8 hex chars of md5 over the header fields and a shared salt
        String sig = version + ":" + os + ":" + device + ":" + timestamp + ":SIGNATURE_SALT_PLACEHOLDER";
        sig = CommonUtils.md5(sig).substring(0, 8);
        builder.append("sig=").append(sig);
        headers.put("Authorization", builder.toString());
    }

    /**
     * Only logs the JSON at verbose level, for callers that do not need the response.
     */
    public static Response.Listener<JSONObject> getDefaultSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("DefaultResponse", "response: " + response.toString());
            }
        };
    }

    /**
     * Logs the failure and shows the error's message to the user as a prompt.
     */
    public static Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Volloy request Error: %s", error.getMessage());
                CustomizedToastUtil.showPrompt(error.getMessage(), false);
            }
        };
    }

}
