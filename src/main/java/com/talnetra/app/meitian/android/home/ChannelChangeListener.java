/*
 * One-method callback signalling that a channel changed, carrying no details.
 */
package com.talnetra.app.meitian.android.home;

public interface ChannelChangeListener {
    void onChannelChanged();
}
