/*
 * Applies a ranking-list response to SearchKeywordModel. It reads the "hot" and "recent" string
 * arrays, and replaces each model list only when its array is present and non-empty. It then
 * persists both lists and notifies the listener.
 */
package com.talnetra.app.meitian.android.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

class KeywordFetchCallback implements ObjectCallback<JsonNode> {
    final SearchKeywordModel model;

    KeywordFetchCallback(SearchKeywordModel model) {
        this.model = model;
    }

    @Override
    public void onResult(boolean ok, String message, JsonNode data) {
        // Reset before parsing, so SearchKeywordModel.fetch accepts a new request whether this
        // response succeeds or fails.
        this.model.loading = false;
        if(ok && data != null) {
            JsonNode hotNode = data.get("hot");
            if(hotNode != null) {
                List<String> hot = JsonUtils.readList(hotNode, String.class);
                // An absent or empty array keeps the previously loaded keywords instead of wiping
                // them.
                if(hot != null && !hot.isEmpty()) {
                    this.model.hotKeywords.clear();
                    this.model.hotKeywords.addAll(hot);
                }
            }

            JsonNode recentNode = data.get("recent");
            if(recentNode != null) {
                List<String> recent = JsonUtils.readList(recentNode, String.class);
                if(recent != null && !recent.isEmpty()) {
                    this.model.recentKeywords.clear();
                    this.model.recentKeywords.addAll(recent);
                }
            }

            this.model.saveToDisk();
            if(this.model.listener != null) {
                // Modified is reported as true even when neither list was replaced.
                this.model.listener.onResult(true, true, message);
            }
        } else {
            if(this.model.listener != null) {
                this.model.listener.onResult(false, false, message);
            }
        }
    }
}
