/*
 * Called by CountdownHandler once per tick while its loop runs.
 */
package com.talnetra.app.meitian.android.viewholders;

interface TickListener {
    void onTick();
}
