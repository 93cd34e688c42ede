package com.talnetra.app.meitian.android.home;

/**
 * Called when the refresh hint row in HomeAdapter is tapped.
 */
public interface RefreshListener {
    void onRefresh();
}
