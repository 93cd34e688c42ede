/*
 * Computes the device UUID once per process, caching it in a static field and persisting it so the
 * same value is returned across launches.
 */
package com.talnetra.app.meitian.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.talnetra.app.meitian.android.application.MeiTianApplication;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The device id: made once (from ANDROID_ID, else random) and kept in preferences.
 */
public final class DeviceUuidFactory {

    private static UUID uuid;

    /**
     * synchronized, so concurrent first calls compute and store the id only once.
     */
    public static synchronized UUID getDeviceUuid() {
        if (uuid == null) {
            Context context = MeiTianApplication.getInstance();
            SharedPreferences prefs = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
            String id = prefs.getString("device_id", null);
            // A stored id always wins, so the value is not recomputed even if ANDROID_ID later
            // changes.
            if (id != null) {
                uuid = UUID.fromString(id);
            } else {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // A name-based UUID gives the same id for the same ANDROID_ID; when ANDROID_ID is
                // null, a random one is used and then kept through the preference.
                uuid = androidId != null ? UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))) : UUID.randomUUID();
                prefs.edit().putString("device_id", uuid.toString()).apply();
            }
        }
        return uuid;
    }
}
