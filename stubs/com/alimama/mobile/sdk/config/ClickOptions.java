// Stand-in for the Alimama (阿里妈妈 MMU) ad SDK, not served by any registry: a click on an ad to report.
package com.alimama.mobile.sdk.config;

import android.app.Activity;

import com.alimama.config.MMUAdInfo;

public class ClickOptions {
    final Activity activity;
    final MMUAdInfo adInfo;

    public ClickOptions(Activity activity, MMUAdInfo adInfo) {
        this.activity = activity;
        this.adInfo = adInfo;
    }
}
