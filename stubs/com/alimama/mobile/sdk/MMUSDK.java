// Stand-in for the Alimama (阿里妈妈 MMU) ad SDK, not served by any registry: the ad client.
package com.alimama.mobile.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alimama.mobile.sdk.config.ClickOptions;
import com.alimama.mobile.sdk.config.LoopImageProperties;
import com.alimama.mobile.sdk.config.WelcomeProperties;

public interface MMUSDK {
    void init(Application application);

    void attach(WelcomeProperties properties);

    void attach(LoopImageProperties properties);

    void attach(ClickOptions options);

    boolean accountServiceHandleResult(int requestCode, int resultCode, Intent data, Activity activity);
}
