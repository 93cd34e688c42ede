// Stand-in for the Alimama (阿里妈妈 MMU) ad SDK, not served by any registry: the common settings of an ad slot.
package com.alimama.mobile.sdk.config;

import android.app.Activity;

public abstract class MmuProperties {
    public enum ACCT {
        DATA, VIEW
    }

    final Activity activity;
    final String slotId;
    ACCT acct = ACCT.VIEW;

    MmuProperties(Activity activity, String slotId) {
        this.activity = activity;
        this.slotId = slotId;
    }

    public void setAcct(ACCT acct) {
        this.acct = acct;
    }
}
