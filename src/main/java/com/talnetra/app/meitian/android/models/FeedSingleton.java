/*
 * Holds the single notifications list for the app, cached in a JSON file named after the
 * systemNotification preset's identifier. reload and loadMore send a page token to
 * NotificationsRequest; FeedSingletonCallback merges the reply, updates nextToken and hasNewItems
 * and notifies the listener. Only the entity list is saved, so nextToken and hasNewItems start
 * empty in each new instance.
 */
package com.talnetra.app.meitian.android.models;

import android.text.TextUtils;

import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.account.NotificationsRequest;
import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.util.JsonFiles;
import com.talnetra.app.meitian.android.util.PresetEntities;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FeedSingleton {

    private static volatile FeedSingleton instance;

    final List<Entity> entities;

    public boolean isLoading;

    /**
     * Null or empty means no further page; reload sets it to null so the callback treats the reply
     * as a refresh.
     */
    String nextToken;

    private ListCallback<List<Entity>> loadCallback;

    // 有新消息
    boolean hasNewItems;

    // placeholder for save
    private final Entity placeholder;

    SingletonFeedListener listener;

    private FeedSingleton() {
        // The placeholder only names the cache file; it is not put into the list.
        this.placeholder = PresetEntities.systemNotification;
        this.loadCallback = new FeedSingletonCallback(this);

        entities = loadEntities();
    }

    public static FeedSingleton getInstance() {
        if (instance == null) {
            synchronized (FeedSingleton.class) {
                if (instance == null)
                    instance = new FeedSingleton();
            }
        }
        return instance;
    }

    public void setListener(SingletonFeedListener listener) {
        this.listener = listener;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    private String getFilePath() {
        return CacheDirs.getInstance().getInternalCacheDir() + File.separator + placeholder.getIdentifier();
    }

    private List<Entity> loadEntities() {
        // 读取预缓存的 macro entity
        List<Entity> list = JsonFiles.readList(getFilePath(), Entity.class);
        if (list == null)
            list = new ArrayList<>();

        return list;
    }

    public void save() {
        // 保存 macro entity
        if (entities != null && !entities.isEmpty()) {
            JsonFiles.saveObject(entities, getFilePath());
        }
    }

    public boolean hasNextPage() {
        return !TextUtils.isEmpty(nextToken);
    }

    public void reload() {
        if (isLoading)
            return;

        isLoading = true;
        // Nulling the token before the call requests the first page, and the callback then
        // replaces the list.
        nextToken = null;

        NotificationsRequest.fetchNotifications(nextToken, loadCallback);
    }

    public void loadMore() {
        if (!hasNextPage() || isLoading)
            return;

        isLoading = true;
        NotificationsRequest.fetchNotifications(nextToken, loadCallback);
    }

    /**
     * FeedSingletonCallback never calls save, so this and other save calls are what update the
     * cache file.
     */
    public void markRead() {
        hasNewItems = false;

        save();
    }
}
