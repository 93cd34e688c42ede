/*
 * Owns the app's single Volley request queue and the OkHttp client it runs on, and handles the
 * session cookie and the signed Authorization header that API requests carry. The constructor
 * wires the OkHttpClient into OkHttpStack, BasicNetwork and a disk cache, then starts the queue;
 * getInstance creates the instance lazily under a lock. storeCookies saves the "U" value from
 * responses into default shared preferences and attachCookies reads it back into outgoing headers,
 * so the two share that preference key.
 */
package com.talnetra.app.meitian.android.network;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.squareup.okhttp.OkHttpClient;
import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.utils.DeviceUuidFactory;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.utils.CommonUtils;

import java.io.File;
import java.util.Map;

public class VolleyManager {

    private RequestQueue requestQueue;

    private OkHttpClient okHttpClient;

    private SharedPreferences prefs;

    private static volatile VolleyManager sInstance;

    private VolleyManager() {

        prefs = PreferenceManager.getDefaultSharedPreferences(MeiTianApplication.getInstance());

        okHttpClient = new OkHttpClient();

        OkHttpStack stack = new OkHttpStack(okHttpClient);
        BasicNetwork network = new BasicNetwork(stack);

        String cacheDirPath = CacheDirs.getInstance().getDiskCacheDir() + File.separator
                + "volleyCache";

        File cacheDir = new File(cacheDirPath);

        // 1024 * 1024 bytes, so Volley's disk cache is limited to 1 MiB.
        int maxDiskSize = 1024 * 1024;

        Cache cache = new DiskBasedCache(cacheDir, maxDiskSize);

        // Six network dispatcher threads run requests in parallel.
        requestQueue = new RequestQueue(cache, network, 6);

        // Without start, no dispatcher threads exist and added requests would never run.
        requestQueue.start();
    }

    public static VolleyManager getInstance() {

        if (sInstance == null) {
            synchronized (VolleyManager.class) {
                if (sInstance == null) {
                    sInstance = new VolleyManager();
                }
            }
        }
        return sInstance;
    }

    public OkHttpClient getOkHttpClient() {

        return okHttpClient;
    }

    public <T> void addRequest(Request<T> req) {

        // Every request gets the same tag, so cancelling this tag on the queue affects all of
        // them.
        req.setTag("MtVolley");
        requestQueue.add(req);
    }

    /**
     * Reads only a Set-Cookie header that starts with "U=". For "U=abc123; Path=/", the part
     * before ";" is split at the first "=" into "U" and "abc123", and the value is trimmed and
     * stored. A value of two double quotes instead blanks the stored value and logs out a current
     * user who is valid.
     */
    public final void storeCookies(Map<String, String> headers) {
        boolean clearSession = false;
        String setCookie = headers.get("Set-Cookie");
        if (!TextUtils.isEmpty(setCookie) && setCookie.startsWith("U=")) {
            String[] valueArr = setCookie.split(";")[0].split("=", 2);
            if (valueArr.length > 1) {
                String uid = valueArr[1].trim();
                if (!uid.equals("\"\"")) {
                    prefs.edit().putString("U", uid).apply();
                } else {
                    // an empty cookie value ends the session
                    clearSession = true;
                }
            }
        }

        if (clearSession) {
            prefs.edit().putString("U", "").apply();

            if (UserSession.getCurrentUser().isValidUser()) {
                UserSession.getInstance().logout();
            }
        }

    }

    /**
     * With "abc123" stored and an existing Cookie of "x=1", the header becomes "U=abc123; x=1".
     * When nothing is stored, the headers are left as they are.
     */
    public final void attachCookies(Map<String, String> headers) {

        String uid = prefs.getString("U", "");
        if (!TextUtils.isEmpty(uid)) {

            final StringBuilder cookie = new StringBuilder();
            cookie.append("U").append("=").append(uid);

            if (headers.containsKey("Cookie")) {
                cookie.append("; ").append(headers.get("Cookie"));
            }

            headers.put("Cookie", cookie.toString());
        }
    }

    public static void addAuthHeader(Map<String, String> headers) {

        headers.put("Authorization", buildAuthToken());
    }

    /**
     * Produces " YZX1 v=<versionName>;os=android;id=<device UUID>;t=<epoch millis>;sig=<8 chars>".
     * The signature is the first eight characters of CommonUtils.md5 over the version, "android",
     * the device id, the timestamp and the signing key, joined by colons. Because the timestamp
     * changes, each call gives a new token.
     */
    public static String buildAuthToken() {

        StringBuilder auth = new StringBuilder();
        String version = "1";

        auth.append(" YZX1 ");

        // App Version
        try {
            String packageName = MeiTianApplication.getInstance().getPackageName();
            version = MeiTianApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0).versionName;
            auth.append("v=").append(version).append(";");

        } catch (PackageManager.NameNotFoundException e) {
            // If the package info lookup fails, the v= field is left out, while version stays "1"
            // for the signature.
            e.printStackTrace();
        }
        // OS
        auth.append("os=").append("android").append(";");

        // Device Id
        String deviceId = DeviceUuidFactory.getDeviceUuid().toString();
        auth.append("id=").append(deviceId).append(";");

        // Timestamp
        String ts = String.valueOf(System.currentTimeMillis());
        auth.append("t=").append(ts).append(";");

        // Sign
        String sigStr = version + ":android:" + deviceId + ":" + ts + ":" + "YOUR_SIGNING_KEY";
        String sig = CommonUtils.md5(sigStr).substring(0, 8);

        auth.append("sig=").append(sig);

        return auth.toString();
    }
}
