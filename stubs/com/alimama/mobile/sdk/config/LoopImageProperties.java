// Stand-in for the Alimama (阿里妈妈 MMU) ad SDK, not served by any registry: a loop-image ad slot.
package com.alimama.mobile.sdk.config;

import android.app.Activity;

public class LoopImageProperties extends MmuProperties {
    MMULoopImageListener listener;

    public LoopImageProperties(Activity activity, String slotId) {
        super(activity, slotId);
    }

    public void setMmuLoopImageListener(MMULoopImageListener listener) {
        this.listener = listener;
    }
}
