/*
 * Callback that PollingHandler calls once per tick while polling runs.
 */
package com.talnetra.app.meitian.android.account;

interface TickListener {
    void onTick();
}
