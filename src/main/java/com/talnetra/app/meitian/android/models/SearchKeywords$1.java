/*
 * Applies the ranking list reply to SearchKeywords. The "hot" and "recent" arrays each replace
 * their own list, then both lists are saved and the listener is told. A missing or empty array
 * leaves its list as it was, so a partial reply never wipes cached keywords.
 */
package com.talnetra.app.meitian.android.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

class SearchKeywords$1 implements ObjectCallback<JsonNode> {
    final SearchKeywords keywords;

    SearchKeywords$1(SearchKeywords keywords) {
        this.keywords = keywords;
    }

    @Override
    public void onResult(boolean success, String message, JsonNode data) {
        // Cleared first, on failure as well as success, so that refresh() can run again.
        keywords.loading = false;
        if (success && data != null) {
            JsonNode hotNode = data.get("hot");
            if (hotNode != null) {
                List<String> hot = JsonUtils.readList(hotNode, String.class);
                if (hot != null && !hot.isEmpty()) {
                    keywords.hotKeywords.clear();
                    keywords.hotKeywords.addAll(hot);
                }
            }
            JsonNode recentNode = data.get("recent");
            if (recentNode != null) {
                List<String> recent = JsonUtils.readList(recentNode, String.class);
                if (recent != null && !recent.isEmpty()) {
                    keywords.recentKeywords.clear();
                    keywords.recentKeywords.addAll(recent);
                }
            }
            // Runs after every successful reply; save() itself skips empty lists.
            keywords.save();
            if (keywords.listener != null)
                keywords.listener.onResult(true, true, message);
        } else {
            if (keywords.listener != null)
                keywords.listener.onResult(false, false, message);
        }
    }
}
