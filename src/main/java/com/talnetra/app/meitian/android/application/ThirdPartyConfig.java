/*
 * Reads the distribution channel and third-party app ids and keys from the application's manifest
 * meta-data once, in a static initializer, into public static fields. The class must not load
 * before MeiTianApplication.getInstance is set, because the context comes from there. If the
 * lookup fails, every field becomes an empty string.
 */
package com.talnetra.app.meitian.android.application;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ThirdPartyConfig {

    /**
     * 渠道号
     */
    public static String channel;

    /**
     * 微信AppId
     */
    public static String wechatAppId;

    /**
     * 微信AppSecret
     */
    public static String wechatAppSecret;

    /**
     * QQAppId
     */
    public static String qqAppId;

    /**
     * WEIBO AppKey
     */
    public static String weiboAppKey;


    static {
        Context context = MeiTianApplication.getInstance();

        ApplicationInfo appInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (appInfo != null) {
            // Each string key that is missing from the meta-data defaults to an empty string.
            channel = appInfo.metaData.getString("DISTRIBUTION_CHANNEL", "");
            wechatAppId = appInfo.metaData.getString("WECHAT_APP_ID", "");
            wechatAppSecret = appInfo.metaData.getString("WECHAT_APP_SECRET", "");

            // The QQ id is read as integer meta-data and turned into a string, so a missing key
            // gives "0" rather than an empty string.
            qqAppId = String.valueOf(appInfo.metaData.getInt("QQ_APP_ID", 0));
            weiboAppKey = appInfo.metaData.getString("WEIBO_APP_KEY", "");
            // Removes the "weibo_" prefix; for example, "weibo_12345" becomes "12345".
            weiboAppKey = weiboAppKey.replace("weibo_", "");
        } else {
            channel = "";

            wechatAppId = "";
            wechatAppSecret = "";

            qqAppId = "";

            weiboAppKey = "";
        }
    }
}
