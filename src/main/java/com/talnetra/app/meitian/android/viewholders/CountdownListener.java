/*
 * Callback that SaleItemHolder invokes after each countdown label update.
 */
package com.talnetra.app.meitian.android.viewholders;

public interface CountdownListener {
    void onCountdownTick();
}
