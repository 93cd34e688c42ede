/*
 * Holds the single in-memory list of feedback entities, seeded from a JSON file in the internal
 * cache dir named after the local-feedback preset's identifier. refresh and loadMore request pages
 * through one shared CacheLoadCallback. That callback merges each page into entities, stores
 * nextPage, clears loading and notifies the listener. saveToDisk writes the list back to the same
 * file.
 */
package com.talnetra.app.meitian.android.models;

import android.text.TextUtils;

import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.account.FeedbackListRequest;
import com.talnetra.app.meitian.android.util.JsonFiles;
import com.talnetra.app.meitian.android.util.PresetEntities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class LocalEntityCache {
    private final Entity cacheEntity;
    /**
     * True from the moment a request is issued until CacheLoadCallback handles its answer; refresh
     * and loadMore return early while it is set.
     */
    public boolean loading;
    boolean hasUpdates;
    String nextPage;
    EntityListCallback listener;
    final List<Entity> entities;
    /**
     * One callback instance serves every request, because all the state it updates lives on this
     * cache.
     */
    private ListCallback<List<Entity>> loadCallback;

    private static volatile LocalEntityCache instance;

    private LocalEntityCache() {
        this.cacheEntity = PresetEntities.localFeedback;
        this.loadCallback = new CacheLoadCallback(this);
        this.entities = this.loadFromDisk();
    }

    public static LocalEntityCache getInstance() {
        // Double-checked locking; the volatile field makes other threads see a fully constructed
        // instance.
        if (instance == null) {
            synchronized (LocalEntityCache.class) {
                if (instance == null) {
                    instance = new LocalEntityCache();
                }
            }
        }

        return instance;
    }

    public void setListener(EntityListCallback listener) {
        this.listener = listener;
    }

    public List<Entity> getEntities() {
        return this.entities;
    }

    public void saveToDisk() {
        // An empty list is written too, so a cleared list stays cleared.
        if(this.entities != null) {
            JsonFiles.saveObject(this.entities, this.getCachePath());
        }
    }

    public void clearEntities() {
        this.entities.clear();
        this.saveToDisk();
    }

    public boolean hasMore() {
        return !TextUtils.isEmpty(this.nextPage);
    }

    public void refresh() {
        if(this.loading) {
            return;
        }

        this.loading = true;
        // Clearing the cursor makes CacheLoadCallback treat the answer as the top page and replace
        // the list.
        this.nextPage = null;
        FeedbackListRequest.fetchFeedbacks(this.nextPage, this.loadCallback);
    }

    public void loadMore() {
        // An empty cursor means no further page is known, so nothing is requested.
        if(!this.hasMore() || this.loading) {
            return;
        }

        this.loading = true;
        FeedbackListRequest.fetchFeedbacks(this.nextPage, this.loadCallback);
    }

    public void reset() {
        this.hasUpdates = false;
        this.saveToDisk();
    }

    private String getCachePath() {
        return CacheDirs.getInstance().getInternalCacheDir() + File.separator + this.cacheEntity.getIdentifier();
    }

    private List<Entity> loadFromDisk() {
        List<Entity> entities = JsonFiles.readList(this.getCachePath(), Entity.class);
        // When the read yields null, the cache starts with an empty ArrayList so later adds still
        // work.
        return entities == null ? new ArrayList<Entity>() : entities;
    }
}
