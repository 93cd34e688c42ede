// Stand-in for the Getui (个推) push SDK, not served by any registry.
// initialize() reports a client id the way the SDK does: a broadcast to the app's own package
// with action "com.igexin.sdk.action.<PUSH_APPID meta-data>", int extra "action" = 10002 and
// string extra "clientid". Messages (action 10001, byte[] "payload") come only from a test that
// broadcasts them the same way.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String clientId;
    private String alias;
    private int silentBeginHour;
    private int silentDuration;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        String appId = appId(context);
        clientId = md5(context.getPackageName() + ":" + appId);
        Intent intent = new Intent("com.igexin.sdk.action." + appId);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", clientId);
        context.sendBroadcast(intent);
    }

    public boolean setSilentTime(Context context, int beginHour, int duration) {
        silentBeginHour = beginHour;
        silentDuration = duration;
        return true;
    }

    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return clientId != null;
    }

    private static String appId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("PUSH_APPID") != null) {
                return info.metaData.getString("PUSH_APPID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: the action has an empty app id
        }
        return "";
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
