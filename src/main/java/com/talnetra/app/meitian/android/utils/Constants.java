/*
 * Holds app-wide configuration. Platform ids are read once from the application's manifest
 * meta-data in a static initializer, the first time the class is used. Fixed OAuth values and
 * SharedPreferences names sit alongside them. MeiTianApplication.getInstance must already return
 * the application before any field is touched. If the package lookup fails, every id becomes an
 * empty string.
 */
package com.talnetra.app.meitian.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.talnetra.app.meitian.android.application.MeiTianApplication;

public class Constants {
    /**
     * These ids are not final because the static block assigns them.
     */
    public static String DISTRIBUTION_CHANNEL;

    public static String WECHAT_APP_ID;
    public static String WECHATE_APP_SECRET;

    public static String QQ_APP_ID;

    public static String WEIBO_APP_KEY;

    // The scope needed when login via qq
    public static final String QQ_SCOPE = "all";

    // The scope needed when login via sina weibo
    public static final String WEIBO_SCOPE = "email,direct_messages_read," +
            "direct_messages_write," +
            "friendships_groups_read," +
            "friendships_groups_write," +
            "statuses_to_me_read,follow_app_official_microblog," + "" +
            "invitation_write";

    /**
     * The redirect URL that SinaWeiboTask passes into each AuthInfo.
     */
    public static final String WEIBO_AUTH_CALLBACK_URL = "https://api.weibo.com/oauth2/default.html";

    static {
        // Class initialization depends on the application instance existing at this point.
        Context context = MeiTianApplication.getInstance();
        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA is needed for appInfo.metaData to be filled in.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            // Missing string keys fall back to an empty string.
            DISTRIBUTION_CHANNEL = appInfo.metaData.getString("DISTRIBUTION_CHANNEL", "");
            WECHAT_APP_ID = appInfo.metaData.getString("WECHAT_APP_ID", "");
            WECHATE_APP_SECRET = appInfo.metaData.getString("WECHAT_APP_SECRET", "");
            // The QQ app id is stored as an integer in the metadata.
            int qqAppId = appInfo.metaData.getInt("QQ_APP_ID", 0);
            // A missing key yields "0", not an empty string, because the int default is converted.
            QQ_APP_ID = String.valueOf(qqAppId);
            // remove the "weibo_" prefix from the stored app key
            WEIBO_APP_KEY = appInfo.metaData.getString("WEIBO_APP_KEY", "").replace("weibo_", "");
        } else {
            // Each field gets "" rather than null, so callers can use the ids without null checks.
            DISTRIBUTION_CHANNEL = "";
            WECHAT_APP_ID = "";
            WECHATE_APP_SECRET = "";
            QQ_APP_ID = "";
            WEIBO_APP_KEY = "";
        }
    }

    /**
     * Fixed names for preference files and for key prefixes used with SharedPreferences.
     */
    public static class SharePreference {
        public final static String ARTICLE_DETAIL_PREFERENCE = "article_detail_info";
        public final static String USER_DETAIL_PREFERENCE = "share_user_detail_info";
        public final static String MAIN_STREAM_ARTICLE = "share_main_stream__article";
        public final static String MAIN_STREAM_ARTICLE_PREFIX = "main_stream__article_";
        public final static String USER_DETAIL_PREFIX = "user_detail_";
        public final static String VOTE_INFO_PREFIX = "vote_info_";
        public final static String FEEDBACK_FREFERENCE = "feedback_reference";
        public final static String FEEDBACK_KEY = "feedback_key";
    }
}
