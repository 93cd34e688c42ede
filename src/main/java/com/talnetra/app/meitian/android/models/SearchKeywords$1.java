package com.talnetra.app.meitian.android.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

class SearchKeywords$1 implements ObjectCallback<JsonNode> {
    final SearchKeywords keywords;

    SearchKeywords$1(SearchKeywords searchkeywords) {
        this.keywords = searchkeywords;
    }

    @Override
    public void onResult(boolean flag, String s, JsonNode jsonnode) {
        // Cleared first so refresh() can run again after a failure.
        keywords.loading = false;
        if (flag && jsonnode != null) {
            JsonNode jsonnode1 = jsonnode.get("hot");
            if (jsonnode1 != null) {
                List<String> list = JsonUtils.readList(jsonnode1, String.class);
                // A missing or empty "hot" array leaves the current list; "recent" below is
                // handled the same way.
                if (list != null && !list.isEmpty()) {
                    keywords.hotKeywords.clear();
                    keywords.hotKeywords.addAll(list);
                }
            }
            JsonNode jsonnode2 = jsonnode.get("recent");
            if (jsonnode2 != null) {
                List<String> list1 = JsonUtils.readList(jsonnode2, String.class);
                if (list1 != null && !list1.isEmpty()) {
                    keywords.recentKeywords.clear();
                    keywords.recentKeywords.addAll(list1);
                }
            }
            // Saved and reported as success even when neither key was present.
            keywords.save();
            if (keywords.listener != null)
                keywords.listener.onResult(true, true, s);
        } else {
            if (keywords.listener != null)
                keywords.listener.onResult(false, false, s);
        }
    }
}
