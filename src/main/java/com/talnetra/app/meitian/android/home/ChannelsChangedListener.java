/*
 * Callback fired after ChannelManager's channel list changes or is replaced.
 */
package com.talnetra.app.meitian.android.home;

public interface ChannelsChangedListener {
    void onChannelsChanged();
}
