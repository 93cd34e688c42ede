/*
 * Process-wide singleton keeping the user's ordered channel list, cached on disk as JSON and
 * refreshed from the server. The list object is created once and afterwards only mutated in place,
 * so adapters holding the reference from getChannels see every change. Local edits go through
 * persistAndSync (save, notify, upload); server responses from fetchChannels or syncChannels share
 * one callback that replaces the contents, saves, records the refresh time and notifies listeners.
 * A single fetching flag lets one request of either kind run at a time.
 */
package com.talnetra.app.meitian.android.home;

import android.content.Context;

import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.models.datamodels.Channel;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.channel.ChannelListRequest;
import com.talnetra.app.meitian.android.channel.ChannelSubscribeRequest;
import com.talnetra.app.meitian.android.util.JsonFiles;
import com.talnetra.app.meitian.android.viewholders.EntityType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import com.talnetra.app.meitian.android.models.datamodels.ChannelType;

public class ChannelManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ChannelManager instance;
    final List<Entity> channels;
    /**
     * Set before a request and cleared in fetchCallback; calls to fetchChannels or syncChannels
     * while it is true are dropped, not queued.
     */
    boolean fetching;
    private final LinkedBlockingQueue<ChannelsChangedListener> listeners = new LinkedBlockingQueue<>();
    private ObjectCallback<List<Entity>> fetchCallback = new ObjectCallback<List<Entity>>() {
        @Override
        public void onResult(boolean success, String errorMsg, List<Entity> result) {
            ChannelManager.this.fetching = false;
            // A failed or empty response keeps the current list, so the server never empties it.
            if (success && result != null && !result.isEmpty()) {
                // clear plus addAll keeps the same List object instead of assigning a new one.
                ChannelManager.this.channels.clear();
                ChannelManager.this.channels.addAll(result);
                ChannelManager.this.saveChannels();
                ChannelManager.this.saveRefreshTime();
                ChannelManager.this.notifyListeners();
            }

        }
    };

    private ChannelManager() {
        this.channels = this.loadChannels();
    }

    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized(ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }

        return instance;
    }

    private String getCachePath() {
        return CacheDirs.getInstance().getInternalCacheDir() + File.separator + "channel_list";
    }

    private List<Entity> loadChannels() {
        List loadedChannels = JsonFiles.readList(this.getCachePath(), Entity.class);
        if (loadedChannels == null) {
            loadedChannels = new ArrayList<>();
        }
        // With no cached channels the list starts with the default recommend channel, so a first
        // launch still has one page.
        if (loadedChannels.isEmpty()){
            loadedChannels.add(Channel.getDefaultRecommendChannel());
        }
        return loadedChannels;
    }

    public void saveChannels() {
        // An empty list is never written, so the previous file stays in place when every channel
        // has been removed.
        if (this.channels != null && !this.channels.isEmpty()) {
            JsonFiles.saveObject(this.channels, this.getCachePath());
        }

    }

    public List<Entity> getChannels() {
        return this.channels;
    }

    public void addListener(ChannelsChangedListener listener) {
        // contains uses equals, so registering the same listener twice has no effect.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public void removeListener(ChannelsChangedListener listener) {
        this.listeners.remove(listener);
    }

    public void notifyListeners() {
        // The queue's iterator is weakly consistent, so a listener may remove itself during the
        // callback without ConcurrentModificationException.
        for (ChannelsChangedListener listener : this.listeners) {
            listener.onChannelsChanged();
        }

    }

    public void fetchChannels() {
        if (!this.fetching) {
            this.fetching = true;
            ChannelListRequest.loadSelectedChannels(this.fetchCallback);
        }
    }

    final void saveRefreshTime() {
        MeiTianApplication.getInstance().getSharedPreferences("channel_refresh", Context.MODE_PRIVATE).edit().putLong("refresh_time", System.currentTimeMillis()).apply();
    }

    private long getRefreshTime() {
        return MeiTianApplication.getInstance().getSharedPreferences("channel_refresh", Context.MODE_PRIVATE).getLong("refresh_time", 0L);
    }

    public void refreshIfExpired() {
        long currentMilliseconds = System.currentTimeMillis();
        // The stored time defaults to 0, so a device that never refreshed fetches right away.
        if (currentMilliseconds - this.getRefreshTime() > 0){
            this.fetchChannels();
        }
    }

    public void syncChannels() {
        if (!this.fetching) {
            this.fetching = true;
            // Uploads the current list; the response replaces it through the same callback as
            // fetchChannels.
            ChannelSubscribeRequest.subscribeChannels(this.channels, this.fetchCallback);
        }

    }

    public boolean containsChannel(Entity entity) {
        // Only entities of type CHANNEL can count as contained; anything else returns false.
        return entity != null && entity.type == EntityType.CHANNEL.code ? this.channels.contains(entity) : false;
    }

    public void addChannel(Entity channel) {
        if (channel != null && channel.type == EntityType.CHANNEL.code) {
            // Appended at the end without a duplicate check.
            this.channels.add(channel);
            this.persistAndSync();
        }

    }

    public void removeChannel(Entity channel) {
        if (channel != null && channel.type == EntityType.CHANNEL.code) {
            this.channels.remove(channel);
            this.persistAndSync();
        }

    }

    /**
     * The local copy is saved and the UI notified before the upload, so the change shows even if
     * the upload fails; a successful response then notifies a second time.
     */
    public void persistAndSync() {
        this.saveChannels();
        this.notifyListeners();
        this.syncChannels();
    }

    public boolean hasSaleChannel() {
        for (Entity entity : this.channels) {
            // Checks each entity's channel type and returns true on the first SALE channel.
            if (entity.channel.type == ChannelType.SALE.intValue) {
                return true;
            }
        }

        return false;
    }
}
