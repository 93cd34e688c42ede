// Stand-in for the Alimama (阿里妈妈 MMU) ad SDK, not served by any registry: a splash (welcome) ad slot.
package com.alimama.mobile.sdk.config;

import android.app.Activity;

import com.alimama.listener.MMUWelcomeListener;

public class WelcomeProperties extends MmuProperties {
    final long minShowMs;
    final long maxShowMs;
    final MMUWelcomeListener listener;

    public WelcomeProperties(Activity activity, String slotId, long minShowMs, long maxShowMs, MMUWelcomeListener listener) {
        super(activity, slotId);
        this.minShowMs = minShowMs;
        this.maxShowMs = maxShowMs;
        this.listener = listener;
    }
}
