/*
 * Wraps the Umeng MobclickAgent for session and page tracking. The static block captures the
 * application context, turns off Umeng's uncaught-exception capture and turns off automatic
 * activity duration tracking, so pages are named only through these methods. For a
 * FragmentActivity, onResume and onPause report only the session, and page names then come through
 * onPageStart and onPageEnd; any other activity gets its page started and ended here as well.
 */
package com.talnetra.app.meitian.android.stats;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.talnetra.app.meitian.android.application.MeiTianApplication;

public final class AnalyticsUtil {

    public static final Context context;

    static {
        context = MeiTianApplication.getInstance();
        com.umeng.analytics.MobclickAgent.setCatchUncaughtExceptions(false);
        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
    }

    public static void onResume(Activity activity, String pageName) {
        if (activity instanceof FragmentActivity) {
            com.umeng.analytics.MobclickAgent.onResume(context);
        } else {
            com.umeng.analytics.MobclickAgent.onPageStart(pageName);
            com.umeng.analytics.MobclickAgent.onResume(context);
        }
    }

    public static void onPause(Activity activity, String pageName) {
        if (activity instanceof FragmentActivity) {
            com.umeng.analytics.MobclickAgent.onPause(MeiTianApplication.getInstance());
        } else {
            // The page is ended before the session pauses, the reverse of the order in onResume.
            com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
            com.umeng.analytics.MobclickAgent.onPause(context);
        }
    }

    public static void onPageStart(String pageName) {
        com.umeng.analytics.MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
    }
}
