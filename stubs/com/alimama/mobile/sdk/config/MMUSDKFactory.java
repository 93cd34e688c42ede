// Stand-in for the Alimama (阿里妈妈 MMU) ad SDK, not served by any registry: the factory of the ad client.
// The client has no ads: every request answers, on the main thread, through the slot's error
// callback, so the splash goes on.
package com.alimama.mobile.sdk.config;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alimama.config.MMUError;
import com.alimama.mobile.sdk.MMUSDK;

public class MMUSDKFactory {
    private static final MMUSDK SDK = new NoAdSdk();

    public static MMUSDK getMMUSDK() {
        return SDK;
    }

    static class NoAdSdk implements MMUSDK {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void init(Application application) {
        }

        @Override
        public void attach(final WelcomeProperties properties) {
            if (properties.listener == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    properties.listener.onWelcomeError("no ad for slot " + properties.slotId);
                }
            });
        }

        @Override
        public void attach(final LoopImageProperties properties) {
            if (properties.listener == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    properties.listener.onLoadImageError(new MMUError("no ad for slot " + properties.slotId));
                }
            });
        }

        @Override
        public void attach(ClickOptions options) {
        }

        @Override
        public boolean accountServiceHandleResult(int requestCode, int resultCode, Intent data, Activity activity) {
            return false;
        }
    }
}
