// Stand-in for the Alimama (阿里妈妈 MMU) ad SDK, not served by any registry: an ad the SDK returns.
// The stand-in never has an ad, so no instance is ever handed to the app.
package com.alimama.config;

import android.view.ViewGroup;

import java.util.Map;

public class MMUAdInfo {
    private final Map<String, String> content;

    MMUAdInfo(Map<String, String> content) {
        this.content = content;
    }

    public String getContentValue(String key) {
        return content.get(key);
    }

    public void attachAdView(ViewGroup container) {
    }

    public void onClickAd() {
    }

    public void onDestroy() {
    }
}
