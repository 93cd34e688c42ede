/*
 * Keeps an in-memory set of favorited article ids as the keys of a HashMap whose values are always
 * null. It persists that set by serializing the whole map to a file in the disk cache directory.
 * The singleton loads the file in its constructor. recordFavorite and removeFavoriteRecord change
 * memory only, so saveAllToCache must be called to persist them. clearAllRecord and updateFromList
 * save straight away.
 */
package com.talnetra.app.meitian.android.utils;

import android.text.TextUtils;

import com.talnetra.app.meitian.android.models.datamodels.HomePageArticle;

import java.util.HashMap;
import java.util.List;
import com.talnetra.app.meitian.android.application.CacheDirs;

/**
 * Hold the ids of all the articles the user favorites in a HashMap, persisted to a cache file.
 */
public class FavoriteCacheManager {
    private static final FavoriteCacheManager sInstance = new FavoriteCacheManager();
    /**
     * Used as a set: only the keys matter, and containsKey still works when the values are null.
     */
    HashMap<String, Object> mHashMap = new HashMap<String, Object>();

    private FavoriteCacheManager() {
        restoreFromCache();
    }

    public static FavoriteCacheManager getInstance() {
        return sInstance;
    }

    public void recordFavorite(String articleId) {
        // Recording an id twice leaves a single entry.
        mHashMap.put(articleId, null);
    }

    public void removeFavoriteRecord(String articleId) {
        mHashMap.remove(articleId);
    }

    public boolean isArticleFavorited(String articleId) {
        return mHashMap.containsKey(articleId);
    }

    public void saveAllToCache() {
        SerializeUtil.saveObjectToFile(mHashMap, getRecordCachePath());
    }

    public void restoreFromCache() {
        Object object = SerializeUtil.restoreObjectFromCache(getRecordCachePath());
        // If the file is missing or holds something other than a HashMap, the current map is kept;
        // at startup that is the empty one.
        if (object instanceof HashMap) {
            mHashMap = (HashMap<String, Object>)object;
        }
    }

    public void clearAllRecord() {
        mHashMap.clear();
        saveAllToCache();
    }

    private String getRecordCachePath() {
        return CacheDirs.getInstance().getDiskCacheDir() + "/favorite_record";
    }

    public void updateFromList(List<HomePageArticle> mArticleList) {
        // Only adds ids and never removes any, so earlier favorites that are missing from the list
        // stay. For example, a list with ids "a" and "" records only "a".
        if (mArticleList == null || mArticleList.isEmpty()) {
            return;
        }
        for (HomePageArticle article : mArticleList) {
            String articleId = article.getArticle().getArticleId();
            if (!TextUtils.isEmpty(articleId)) {
                recordFavorite(articleId);
            }
        }
        saveAllToCache();
    }
}
