/*
 * Callback interface reporting a new int index through onIndexChanged.
 */
package com.talnetra.app.meitian.android.home;

public interface PositionListener {
    void onIndexChanged(int position);
}
