/*
 * Reports page views and custom events to the Umeng MobclickAgent analytics SDK through static
 * methods that share one application context, captured when the class loads. Activities call the
 * resume and pause pair, fragments call their own pair, and event calls pass an id with optional
 * string attributes or a numeric value. getDeviceInfo separately builds a JSON string of device
 * identifiers for a given context.
 */
package com.talnetra.app.meitian.android.stats;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.talnetra.app.meitian.android.application.MeiTianApplication;

import java.util.HashMap;

import org.json.JSONObject;

public class EventTracker {

    public final static Context mContext;

    static {
        // Turns off the SDK's own activity-duration tracking, so page timing comes only from the
        // explicit onPageStart and onPageEnd calls in this class.
        MobclickAgent.openActivityDurationTrack(false);
        mContext = MeiTianApplication.getInstance();
    }

    public static void onActivityResume(Activity activity, String name) {
        // Fragment-hosting activities record only the session resume here; page start and end are
        // recorded only where onFragmentResume and onFragmentPause are called.
        if (activity instanceof FragmentActivity) {
            MobclickAgent.onResume(mContext);
        } else {
            MobclickAgent.onPageStart(name);
            MobclickAgent.onResume(mContext);
        }
    }

    public static void onActivityPause(Activity activity, String name) {
        if (activity instanceof FragmentActivity) {
            MobclickAgent.onPause(MeiTianApplication.getInstance());
        } else {
            MobclickAgent.onPageEnd(name);
            MobclickAgent.onPause(mContext);
        }
    }

    public static void onFragmentResume(String name) {
        MobclickAgent.onPageStart(name);
    }

    public static void onFragmentPause(String name) {
        MobclickAgent.onPageEnd(name);
    }

    public static void onEvent(String id) {
        MobclickAgent.onEvent(mContext, id);
    }

    public static void onEvent(String id, HashMap<String, String> map) {
        MobclickAgent.onEvent(mContext, id, map);
    }

    public static void onEvent(String id, HashMap<String, String> map, int value) {
        MobclickAgent.onEventValue(mContext, id, map, value);
    }

    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            // Identifiers fall back in order: telephony device id, then Wi-Fi MAC, then
            // ANDROID_ID. For example, an empty device id with a MAC present stores the MAC as
            // device_id.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
