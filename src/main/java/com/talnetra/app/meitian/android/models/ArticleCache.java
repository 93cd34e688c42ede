/*
 * Keeps a single process-wide list of feedback articles, saved as JSON in the internal cache
 * directory and filled from the server page by page. refresh() and loadMore() start
 * FeedbackListRequest with the current cursor and the one shared callback. That callback merges
 * the results into articles, updates nextCursor and reports to the listener. The loading flag lets
 * only one request run at a time; it is set here and cleared by the callback. getArticles() hands
 * out the live list, so the callback's changes show through it directly.
 */
package com.talnetra.app.meitian.android.models;

import android.text.TextUtils;

import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.account.FeedbackListRequest;
import com.talnetra.app.meitian.android.util.JsonFiles;
import com.talnetra.app.meitian.android.utils.PresetEntities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ArticleCache {

    private static volatile ArticleCache instance = null;

    //缓存标志
    private final Entity cacheEntity = PresetEntities.localFeedback;

    EntityListCallback listener;
    //下一页的cursor
    String nextCursor;
    //是否正在加载
    public boolean loading;
    //是否有新文章
    boolean hasNewArticles;
    //列表回调
    private ListCallback<List<Entity>> refreshCallback = new ArticleCache$1(this);

    //文章列表
    final List<Entity> articles;

    //私有构造函数
    private ArticleCache() {
        // Starts from the list last written by saveCache(), or from an empty list when reading
        // returns null.
        articles = loadCache();
    }

    public static ArticleCache getInstance() {
        if (instance == null) {
            synchronized (ArticleCache.class) {
                if (instance == null) {
                    instance = new ArticleCache();
                }
            }
        }
        return instance;
    }

    public void setListener(EntityListCallback listener) {
        this.listener = listener;
    }

    public List<Entity> getArticles() {
        return articles;
    }

    private String getCacheFilePath() {
        // The file name comes from the identifier of the local feedback preset, so the path is the
        // same on every run.
        return CacheDirs.getInstance().getInternalCacheDir() + File.separator + cacheEntity.getIdentifier();
    }

    private List<Entity> loadCache() {
        final List<Entity> entities = JsonFiles.readList(getCacheFilePath(), Entity.class);
        return entities != null ? entities : new ArrayList<Entity>();
    }

    public void saveCache() {
        // An empty list is written too, so after clear() the previous file is replaced and is not
        // read back on the next start.
        if (articles != null) {
            JsonFiles.saveObject(articles, getCacheFilePath());
        }
    }

    public void clear() {
        articles.clear();
        saveCache();
    }

    public boolean hasNextPage() {
        return !TextUtils.isEmpty(nextCursor);
    }

    /**
     * 下拉刷新
     */
    public void refresh() {
        if (!loading) {
            loading = true;
            // Clearing the cursor first makes the callback treat the reply as a first page and
            // replace the list.
            nextCursor = null;
            FeedbackListRequest.fetchFeedbacks(nextCursor, refreshCallback);
        }
    }

    /**
     * 上拉加载更多
     */
    public void loadMore() {
        // Does nothing while no cursor is stored, which is the case before any page arrives and
        // after the last page.
        if (hasNextPage() && !loading) {
            loading = true;
            FeedbackListRequest.fetchFeedbacks(nextCursor, refreshCallback);
        }
    }

    public void clearNewFlag() {
        // Only the flag is reset; the article list is written to the cache file unchanged.
        hasNewArticles = false;
        saveCache();
    }

}
