/*
 * Holds the article list of one stream entity, filled through a pluggable FeedLoader and cached on
 * disk. The paging cursor and last refresh time live in a StreamState, kept as JSON in
 * SharedPreferences under the entity's identifier. The items go to a JSON file named by the same
 * identifier. refresh() and loadMore() pass the cursor to the loader with the shared callback,
 * which updates items and state and calls save(). The loading flag permits one request at a time
 * and is cleared by that callback.
 */
package com.talnetra.app.meitian.android.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.models.datamodels.Channel;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.util.JsonFiles;
import com.talnetra.app.meitian.android.util.JsonUtils;
import com.talnetra.app.meitian.android.utils.PresetEntities;
import com.talnetra.app.meitian.android.viewholders.EntityType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.talnetra.app.meitian.android.models.datamodels.ChannelType;

/**
 * @see  管理各类文章头条流的model
 * 数据来源有服务器和本地缓存
 *
 */
public final class StreamModel
{
    //文章流状态
    StreamState state;
    //是否正在加载
    public boolean loading;
    //标记
    public final Entity entity;
    //回调
    StreamCallback listener;
    //数据加载器
    final FeedLoader loader;
    //文章列表
    final List<Entity> items;

    //列表加载回调
    private ListCallback<List<Entity>> callback = new StreamModel$1(this);

    private final SharedPreferences prefs;

    //构造函数
    public StreamModel(Entity entity, FeedLoader loader) {
        this.entity = entity;
        this.loader = loader;
        // Must be assigned before loadItems(), which reads the stored state from these
        // preferences.
        this.prefs = MeiTianApplication.getInstance().getSharedPreferences("pref_stream_memo", Context.MODE_PRIVATE);
        items = loadItems();
    }

    public void setListener(StreamCallback listener) {
        this.listener = listener;
    }

    public List<Entity> getItems() {
        return items;
    }

    /**
     * 获取缓存文件路径
     */
    private String getCachePath() {
        return CacheDirs.getInstance().getInternalCacheDir() + File.separator + entity.getIdentifier();
    }

    /**
     * 加载本地文章缓存
     */
    private List<Entity> loadItems() {
        String prefJson = prefs.getString(entity.getIdentifier(), null);
        if (!TextUtils.isEmpty(prefJson)) {
            // Restores the cursor and refresh time saved by an earlier run. Without a stored entry
            // both start empty, so hasMore() is false and isExpired() is true.
            this.state = JsonUtils.fromJson(prefJson, StreamState.class);
        } else {
            this.state = new StreamState();
        }

        List<Entity> entities = JsonFiles.readList(getCachePath(), Entity.class);
        if (entities == null) {
            entities = new ArrayList<Entity>();
        }
        return entities;
    }

    /**
     * 缓存当前文章列表
     */
    public void save() {
        // Only channel streams are stored; for other types, state and items live in memory only.
        if(entity.type == EntityType.CHANNEL.code)
        {
             //缓存频道流配置
            prefs.edit().putString(entity.getIdentifier(), JsonUtils.toJson(state)).apply();
            // An empty list is not written, so the previous cache file survives.
            if (items != null && !items.isEmpty()) {
                JsonFiles.saveObject(items, getCachePath());
            }
        }
    }

    /**
     * 推荐频道的流里添加刷新hint
     */
    final void addRecommendation() {
        if (entity.type == EntityType.CHANNEL.code) {

            // The hint goes after the current items, ahead of the marker that the callback appends
            // afterwards.
            if (entity.channel.type == ChannelType.RECOMMENDATION.intValue && !items.isEmpty()) {
                items.add(PresetEntities.refreshHint);
            }
        }
    }

    public boolean hasMore() {
        return !TextUtils.isEmpty(state.nextCursor);
    }

    /**
     * 下拉访问服务器
     */
    public void refresh() {
        if (!loading) {
            loading = true;
            // With the cursor cleared, the callback treats the reply as a first page. A zero
            // refresh time keeps isExpired() true until the reply arrives.
            state.nextCursor = null;
            state.refreshTime = 0L;
            loader.load(entity.id, entity.type, null, callback);
        }
    }

    /**
     * 上拉加载更多
     */
    public void loadMore() {
        if (hasMore() && !loading) {
            loading = true;
            loader.load(entity.id, entity.type, state.nextCursor, callback);
        }
    }

    /**
     * 是否过期了
     */
    public boolean isExpired() {
        // 4 * 3600 * 1000 ms is four hours. A stream that was never refreshed has refresh time 0
        // and counts as expired.
        return System.currentTimeMillis() - state.refreshTime > 4 * 3600 * 1000L;
    }

}
