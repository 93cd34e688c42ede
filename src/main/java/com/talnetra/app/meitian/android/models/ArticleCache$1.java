/*
 * Handles each page of feedback returned by the fetch that ArticleCache starts, merging it into
 * the cache's shared article list and then telling the cache's listener. A result counts as a
 * first page when the cache's cursor is empty, which refresh() arranges by clearing it before the
 * request. Any other result is merged into the list already there. Afterwards the welcome entry is
 * normalized and the listener learns whether the list was refreshed.
 */
package com.talnetra.app.meitian.android.models;

import android.text.TextUtils;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.utils.PresetEntities;

import java.util.Iterator;
import java.util.List;

class ArticleCache$1 implements ListCallback<List<Entity>> {
    final ArticleCache cache;

    ArticleCache$1(ArticleCache articleCache) {
        this.cache = articleCache;
    }

    @Override
    public void onResult(boolean success, String message, List<Entity> entities, String next) {
        boolean hasWelcome = false;
        // Cleared before anything else so that the loadMore() call below passes its not-loading
        // guard.
        cache.loading = false;
        if (success) {
            boolean refreshed = false;
            if (TextUtils.isEmpty(cache.nextCursor)) {
                refreshed = true;
                if (entities != null && !entities.isEmpty()) {
                    // Skips the welcome entry when it heads the list, so the comparison looks at
                    // the newest real article.
                    int head = cache.articles.indexOf(PresetEntities.welcomeFeedback) == 0 ? 1 : 0;
                    // The last entity of the page ends up first after the reversing insert below.
                    // For example, with head A and a page [C, B], B lands first and differs from
                    // A, so the flag is set.
                    if (cache.articles.size() > head && !cache.articles.get(head).equals(entities.get(entities.size() - 1)))
                        cache.hasNewArticles = true;
                    cache.articles.clear();
                }
            }
            if (entities != null) {
                // Each entity is inserted at index 0, so the page lands reversed at the front:
                // page [A, B, C] yields [C, B, A, ...]. Entities already in the list are skipped.
                Iterator iterator = entities.iterator();
                Entity entity1 = null;
                while (true) {
                    if (!iterator.hasNext())
                        break;
                    entity1 = (Entity) iterator.next();
                    //新数据放到列表前边
                    if (!cache.articles.contains(entity1))
                        cache.articles.add(0, entity1);
                }
            }
            cache.nextCursor = next;
            // When the list is empty and more pages are available, the next page is fetched at
            // once and the listener is not notified yet.
            if (cache.articles.isEmpty() && !TextUtils.isEmpty(cache.nextCursor))
                cache.loadMore();
            else {
                // Removes every copy of the welcome entry, then puts one back at the top only when
                // no further page exists.
                hasWelcome = cache.articles.contains(PresetEntities.welcomeFeedback);
                while (hasWelcome) {
                    cache.articles.remove(PresetEntities.welcomeFeedback);
                    hasWelcome = cache.articles.contains(PresetEntities.welcomeFeedback);
                }
                if (TextUtils.isEmpty(cache.nextCursor))
                    cache.articles.add(0, PresetEntities.welcomeFeedback);
                if (cache.listener != null)
                    cache.listener.onResult(true, refreshed, message);
            }
        } else
        {
            if (cache.listener != null)
                cache.listener.onResult(false, false, message);
        }
    }
}
