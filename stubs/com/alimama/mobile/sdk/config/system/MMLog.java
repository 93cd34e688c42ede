// Stand-in for the Alimama (阿里妈妈 MMU) ad SDK, not served by any registry: the SDK's log.
package com.alimama.mobile.sdk.config.system;

import android.util.Log;

public class MMLog {
    public static boolean DEBUG = true;

    public static void i(String message) {
        if (DEBUG) {
            Log.i("MMLog", message);
        }
    }
}
