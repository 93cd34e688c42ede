/*
 * Sits between a feed request and the caller's callback and rewrites only the next cursor, passing
 * success, message and entities through unchanged.
 */
package com.talnetra.app.meitian.android.models;

import android.text.TextUtils;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;

import java.util.List;

/**
 * Puts the "all_" prefix back on the next cursor (as FilteredCallback does), or ends paging.
 */
class CategoryFeedLoader$2 implements ListCallback<List<Entity>> {
    final CategoryFeedLoader loader;
    final ListCallback<List<Entity>> callback;

    CategoryFeedLoader$2(CategoryFeedLoader categoryFeedLoader, ListCallback<List<Entity>> listCallback) {
        this.loader = categoryFeedLoader;
        this.callback = listCallback;
    }

    @Override
    public void onResult(boolean success, String message, List<Entity> entities, String next) {
        // The loader's lastCursor is read when the reply arrives. For example, lastCursor "all_20"
        // with next "40" gives "all_40", and an empty or null next gives null. Without the prefix,
        // next passes on as received.
        if (!TextUtils.isEmpty(loader.lastCursor) && loader.lastCursor.startsWith("all_")) {
            next = !TextUtils.isEmpty(next) ? "all_" + next : null;
        }
        // With no callback the result is dropped.
        if (callback != null)
            callback.onResult(success, message, entities, next);
    }
}
