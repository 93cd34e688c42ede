/*
 * Holds one page's cached item list and paging state, both keyed by the entity's identifier and
 * restored in the constructor. reset and loadMore pass a page token to the fetcher with the shared
 * FeedCallback, which merges the reply into entities and state, saves, and tells the listener.
 * isLoading, set here and cleared by the callback, drops new requests while one is in flight.
 */
package com.talnetra.app.meitian.android.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.util.JsonFiles;
import com.talnetra.app.meitian.android.util.JsonUtils;
import com.talnetra.app.meitian.android.util.PresetEntities;
import com.talnetra.app.meitian.android.models.datamodels.Channel;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.viewholders.EntityType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.talnetra.app.meitian.android.models.datamodels.ChannelType;

/**
 * 实例是某一个页面相关的缓存数据
 */
public final class EntityFeed {

    public final Entity entity;

    final FeedFetcher fetcher;

    /**
     * Paging token and last refresh time; FeedCallback updates both on each successful reply.
     */
    FeedState state;
    final List<Entity> entities;

    private final SharedPreferences prefs;

    public boolean isLoading;

    private ListCallback<List<Entity>> loadCallback = new FeedCallback(this);

    FeedListener listener;

    public EntityFeed(Entity entity, FeedFetcher fetcher) {
        this.entity = entity;
        this.fetcher = fetcher;

        this.prefs = MeiTianApplication.getInstance().getSharedPreferences(
                "pref_stream_memo", Context.MODE_PRIVATE);

        entities = loadEntities();
    }

    public void setListener(FeedListener listener) {
        this.listener = listener;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    private String getFilePath() {
        return CacheDirs.getInstance().getInternalCacheDir() + File.separator + entity.getIdentifier();
    }

    private List<Entity> loadEntities() {
        // 读取state
        String json = prefs.getString(entity.getIdentifier(), null);
        // No stored JSON gives a fresh state with no next token and refreshTime 0, so isStale
        // reports true.
        if (!TextUtils.isEmpty(json))
            state = JsonUtils.fromJson(json, FeedState.class);
        else
            state = new FeedState();

        // 读取预缓存的 macro entity
        List<Entity> list = JsonFiles.readList(getFilePath(), Entity.class);
        if (list == null)
            list = new ArrayList<>();

        return list;
    }

    public void save() {
        // Only channel feeds are written; an empty list is not saved, so the previous cache file
        // stays in place.
        if (entity.type == EntityType.CHANNEL.code) {
            // 保存state
            prefs.edit().putString(entity.getIdentifier(), JsonUtils.toJson(state)).apply();

            // 保存 macro entity
            if (entities != null && !entities.isEmpty()) {
                JsonFiles.saveObject(entities, getFilePath());
            }
        }
    }

    final void addRecommendationPlaceholder() {
        // Adds the refresh hint only to non-empty recommendation channels; FeedCallback calls this
        // right after it replaces the list on a refresh.
        if (entity.type != EntityType.CHANNEL.code || entity.channel.type != ChannelType.RECOMMENDATION.intValue)
            return;

        // 如果频道数据为空,不显示占位 template
        if (entities.isEmpty())
            return;

        entities.add(PresetEntities.refreshHint);
    }

    public boolean hasNextPage() {
        return !TextUtils.isEmpty(state.next);
    }

    public void reset() {
        if (isLoading)
            return;

        isLoading = true;
        // Clearing next makes FeedCallback treat the reply as a refresh and replace the list;
        // zeroing refreshTime keeps isStale true until a reply succeeds.
        state.next = null;
        state.refreshTime = 0;

        fetcher.fetch(entity.id, entity.type, null, loadCallback);
    }

    public void loadMore() {
        if (!hasNextPage() || isLoading)
            return;

        isLoading = true;
        fetcher.fetch(entity.id, entity.type, state.next, loadCallback);
    }

    public boolean isStale() {
        // 14400000 ms is four hours; e.g. a feed refreshed at time T becomes stale at T + 4 h + 1
        // ms.
        return (System.currentTimeMillis() - state.refreshTime) > 14400000L;
    }

}
