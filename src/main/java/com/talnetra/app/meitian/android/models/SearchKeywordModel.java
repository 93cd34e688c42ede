/*
 * Singleton holding the hot and recent search keyword lists. Both are loaded at construction from
 * two JSON files in the internal cache dir named by preset entity identifiers. fetch issues one
 * ranking-list request at a time. KeywordFetchCallback then replaces the lists, calls saveToDisk,
 * clears loading and notifies the listener.
 */
package com.talnetra.app.meitian.android.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.api.request.RankingListRequest;
import com.talnetra.app.meitian.android.util.JsonFiles;
import com.talnetra.app.meitian.android.util.PresetEntities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class SearchKeywordModel {
    /**
     * Set by fetch and cleared by KeywordFetchCallback; while it is true, further fetch calls
     * return without sending a request.
     */
    public boolean loading;
    private ObjectCallback<JsonNode> loadCallback;
    public KeywordCallback listener;
    public final List<String> hotKeywords;
    public final List<String> recentKeywords;

    private static volatile SearchKeywordModel instance;

    private SearchKeywordModel() {
        // A single callback instance is reused for every fetch, since it only writes back into
        // this model.
        this.loadCallback = new KeywordFetchCallback(this);
        this.hotKeywords = new ArrayList<>();
        this.recentKeywords = new ArrayList<>();
        this.loadFromDisk();
    }

    public static SearchKeywordModel getInstance() {
        if (instance == null) {
            synchronized (SearchKeywordModel.class) {
                if (instance == null) {
                    instance = new SearchKeywordModel();
                }
            }
        }

        return instance;
    }

    public void setListener(KeywordCallback listener) {
        this.listener = listener;
    }

    public void saveToDisk() {
        // An empty list is never written, so its file keeps the last non-empty content.
        if(this.hotKeywords != null && !this.hotKeywords.isEmpty()) {
            JsonFiles.saveObject(this.hotKeywords, this.getHotFilePath());
        }

        if(this.recentKeywords != null && !this.recentKeywords.isEmpty()) {
            JsonFiles.saveObject(this.recentKeywords, this.getRecentFilePath());
        }
    }

    public void fetch() {
        if(this.loading) {
            return;
        }

        this.loading = true;
        RankingListRequest.loadRankingList(this.loadCallback);
    }

    private String getHotFilePath() {
        // Hot and recent keywords get separate files, told apart by the two preset identifiers.
        return CacheDirs.getInstance().getInternalCacheDir() + File.separator + PresetEntities.localSearchHotWord.getIdentifier();
    }

    private String getRecentFilePath() {
        return CacheDirs.getInstance().getInternalCacheDir() + File.separator + PresetEntities.localSearchRecentWord.getIdentifier();
    }

    private void loadFromDisk() {
        List<String> hot = JsonFiles.readList(this.getHotFilePath(), String.class);
        // The lists exist before this runs, so a missing or empty file leaves them empty rather
        // than null.
        if(hot != null && !hot.isEmpty()) {
            this.hotKeywords.clear();
            this.hotKeywords.addAll(hot);
        }

        List<String> recent = JsonFiles.readList(this.getRecentFilePath(), String.class);
        if(recent != null && !recent.isEmpty()) {
            this.recentKeywords.clear();
            this.recentKeywords.addAll(recent);
        }
    }
}
