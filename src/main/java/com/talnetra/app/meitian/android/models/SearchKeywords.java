/*
 * Holds the hot and recent search keyword lists in one process-wide instance, loaded from two JSON
 * cache files when it is first created. refresh() starts RankingListRequest with the shared
 * callback. That callback replaces the lists from the reply, saves them and calls the listener.
 * The loading flag allows one request at a time and is cleared by the callback. Both lists are
 * public and final, so all callers read the same objects.
 */
package com.talnetra.app.meitian.android.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.network.api.entity.RankingListRequest;
import com.talnetra.app.meitian.android.util.JsonFiles;
import com.talnetra.app.meitian.android.utils.PresetEntities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @see 搜索文章
 *
 */
public final class SearchKeywords
{


    //单例
    private static volatile SearchKeywords instance = null;
    //搜索关键词列表
    public final List<String> hotKeywords;
    //近期关键词列表
    public final List<String> recentKeywords;

    //回调
    public SearchKeywordsCallback listener;
    //是否正在加载
    public boolean loading;

    private ObjectCallback<JsonNode> callback = new SearchKeywords$1(this);


    private SearchKeywords()
    {
        hotKeywords = new ArrayList<String>();
        recentKeywords = new ArrayList<String>();
        load();
    }

    public static SearchKeywords getInstance()
    {
        if (instance == null)
        {
            synchronized (SearchKeywords.class)
            {
                if (instance == null)
                {
                    instance = new SearchKeywords();
                }
            }
        }
        return instance;
    }

    public void setListener (SearchKeywordsCallback listener)
    {
        this.listener = listener;
    }

    private String getHotFilePath ()
    {
        // The file names come from the identifiers of the hot-word and recent-word presets, one
        // file per list.
        return (new StringBuilder()).append(CacheDirs.getInstance().getInternalCacheDir()).append(File.separator).append(PresetEntities.localSearchHotWord.getIdentifier()).toString();
    }

    private String getRecentFilePath ()
    {
        return (new StringBuilder()).append(CacheDirs.getInstance().getInternalCacheDir()).append(File.separator).append(PresetEntities.localSearchRecentWord.getIdentifier()).toString();
    }

    private void load ()
    {
        List<String> hot = JsonFiles.readList(getHotFilePath(), String.class);
        // Each list starts empty and is filled only when its stored file gives at least one
        // keyword.
        if (hot != null && !hot.isEmpty())
        {
            hotKeywords.clear();
            hotKeywords.addAll(hot);
        }
        List<String> recent = JsonFiles.readList(getRecentFilePath(), String.class);
        if (recent != null && !recent.isEmpty())
        {
            recentKeywords.clear();
            recentKeywords.addAll(recent);
        }
    }

    public void save ()
    {
        // An empty list is not written, so its earlier file stays in place and is read back on the
        // next start.
        if (hotKeywords != null && !hotKeywords.isEmpty())
            JsonFiles.saveObject(hotKeywords, getHotFilePath());
        if (recentKeywords != null && !recentKeywords.isEmpty())
            JsonFiles.saveObject(recentKeywords, getRecentFilePath());
    }

    public void refresh ()
    {
        // A second call while a request is running is ignored.
        if (!loading)
        {
            loading = true;
            RankingListRequest.loadRankingList(callback);
        }
    }
}
