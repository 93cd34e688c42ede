// Stand-in for the Alimama (阿里妈妈 MMU) ad SDK, not served by any registry: callbacks of the loop-image ad.
package com.alimama.mobile.sdk.config;

import com.alimama.config.MMUAdInfo;
import com.alimama.config.MMUError;

public interface MMULoopImageListener {
    void onLoadImageSuccess(MMUAdInfo adInfo);

    void onLoadImageError(MMUError error);
}
