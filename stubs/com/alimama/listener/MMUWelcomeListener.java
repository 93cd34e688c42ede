// Stand-in for the Alimama (阿里妈妈 MMU) ad SDK, not served by any registry: callbacks of the splash (welcome) ad.
package com.alimama.listener;

import com.alimama.config.MMUAdInfo;

public interface MMUWelcomeListener {
    void onWelcomeClickAd();

    void onWelcomeRealClickAd();

    void onWelcomeError(String message);

    void onWelcomeSucceed();

    void onWelcomeClose();

    void onRequestAdSuccess(MMUAdInfo adInfo);
}
