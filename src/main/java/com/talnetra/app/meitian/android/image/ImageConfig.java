package com.talnetra.app.meitian.android.image;

import com.talnetra.app.meitian.android.utils.NetWorkUtil;

/**
 * Image quality choice: full images (and animated ones) on Wi-Fi.
 */
public final class ImageConfig {

    public static boolean isHighQuality() {
        return NetWorkUtil.isWifiConnected();
    }
}
