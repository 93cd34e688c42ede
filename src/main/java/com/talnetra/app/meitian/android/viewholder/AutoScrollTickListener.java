/*
 * Callback the auto-scroll handler invokes once per scheduled tick.
 */
package com.talnetra.app.meitian.android.viewholder;

interface AutoScrollTickListener {
    void onTick();
}
