/*
 * Reads connection, carrier, device and CPU details from Android system services and from
 * /proc/cpuinfo. Each method is static and independent, and fetches its service from the
 * application context on every call.
 */
package com.talnetra.app.meitian.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.talnetra.app.meitian.android.application.MeiTianApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NetworkUtils {

    public static boolean isNetworkConnected() {
        final ConnectivityManager cm = (ConnectivityManager) MeiTianApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which is reported as not connected.
        return info == null ? false : info.isConnected();
    }

    public static String getCarrierName() {
        final TelephonyManager manager = (TelephonyManager) MeiTianApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }

    public static String getNetworkSubtype() {
        final ConnectivityManager cm = (ConnectivityManager) MeiTianApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo active = cm.getActiveNetworkInfo();
        // Without an active network, both this method and getNetworkTypeName return null.
        if (active != null) {
            return active.getSubtypeName();
        }
        return null;
    }

    public static String getNetworkTypeName() {
        final ConnectivityManager cm = (ConnectivityManager) MeiTianApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo active = cm.getActiveNetworkInfo();
        if (active != null) {
            return active.getTypeName();
        }

        return null;
    }

    public static String getDeviceId2() {
        String deviceId = null;
        // Any exception from the telephony lookup, such as one caused by a missing permission, is
        // printed, and the method then returns null.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) MeiTianApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceId;
    }

    public static String getMacAddress() {
        WifiManager wifiMan = (WifiManager) MeiTianApplication.getInstance().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        // Returns null when the Wi-Fi service reports no connection info.
        if (wifiInf != null) {
            return wifiInf.getMacAddress();
        }

        return null;
    }

    /**
     * Returns the first line of /proc/cpuinfo with a leading "Processor\t: " label removed. For
     * example, "Processor\t: ARMv7 Processor rev 2 (v7l)" gives "ARMv7 Processor rev 2 (v7l)". A
     * first line with another label is returned unchanged, and an IOException leaves the empty
     * string.
     */
    public static String getCpuModel() {

        String module = "";

        BufferedReader in = null;

        InputStream input = null;

        Process p = null;

        try {

            String cpuInfo = "cat /proc/cpuinfo";
            p = Runtime.getRuntime().exec(cpuInfo);

            input = p.getInputStream();
            in = new BufferedReader(new InputStreamReader(input));
            String line = in.readLine();
            line = line.replace("Processor\t: ", "");

            module = line;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the process's input stream, and the process is then
            // destroyed so the child does not linger.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }

        }

        return module;
    }

}
