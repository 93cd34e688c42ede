/*
 * Reads the channel and social-login keys from the application's manifest meta-data once, the
 * first time any field is touched, and exposes them as static strings.
 */
package com.talnetra.app.meitian.android.application;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestConfig {
    public static String channel;
    public static String wechatAppId;
    public static String wechatAppSecret;
    public static String weiboAppKey;
    public static String qqAppId;

    static {
        Context context = MeiTianApplication.getInstance();

        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the package lookup fails, every field becomes an empty string; keys absent from the
        // meta-data also fall back to empty strings.
        if (info != null) {
            channel = info.metaData.getString("DISTRIBUTION_CHANNEL", "");
            wechatAppId = info.metaData.getString("WECHAT_APP_ID", "");
            wechatAppSecret = info.metaData.getString("WECHAT_APP_SECRET", "");
            // The QQ id is read as an integer and turned into text, so a missing key gives "0"
            // rather than "".
            qqAppId = info.metaData.getInt("QQ_APP_ID", 0) + "";
            // Every occurrence of "weibo_" is removed from the key.
            weiboAppKey = info.metaData.getString("WEIBO_APP_KEY", "").replace("weibo_", "");
        } else {
            channel = "";
            wechatAppId = "";
            wechatAppSecret = "";
            qqAppId = "";
            weiboAppKey = "";
        }
    }
}
