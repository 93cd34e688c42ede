/*
 * Two connectivity checks through the system ConnectivityManager, reached via the application
 * context. Both treat having no active network as not connected.
 */
package com.talnetra.app.meitian.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talnetra.app.meitian.android.application.MeiTianApplication;

public class NetWorkUtil {
    private NetWorkUtil() {

    }

    public static boolean isWifiConnected() {
        // Stays false when there is no active network.
        boolean result = false;
        ConnectivityManager connMgr = (ConnectivityManager) MeiTianApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
        if (netInfo != null) {
            // Only the network type is compared here, not whether the connection is established.
            result = netInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }

        return result;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) MeiTianApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        // A non-null active network still counts only when isConnected reports true.
        return info.isConnected();
    }
}
