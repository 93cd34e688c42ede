/*
 * Merges each page of author search results into the model's shared results list and tells the
 * model's listener. A first page, meaning the cursor is empty, rebuilds the list behind a single
 * author header entry. If that first page is empty, the list instead shows the no-result and
 * recent-word presets. Later pages append only entries not already present. After that, any
 * load-more or stream-end marker is stripped and, where due, one fresh marker is appended at the
 * end.
 */
package com.talnetra.app.meitian.android.models;

import android.text.TextUtils;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.utils.PresetEntities;
import com.talnetra.app.meitian.android.viewholders.EntityType;

import java.util.Iterator;
import java.util.List;

/**
 * @see  作者搜索结果回调
 *
 */
class AuthorSearchModel$1 implements ListCallback<List<Entity>> {
    final AuthorSearchModel model;

    AuthorSearchModel$1(AuthorSearchModel model) {
        this.model = model;
    }

    @Override
    public void onResult(boolean success, String message, List<Entity> entities, String next) {
        model.loading = false;
        // After reset() has cleared the author, a late reply is dropped without touching the list
        // or calling the listener.
        if (TextUtils.isEmpty(model.currentAuthor))
            return;
        boolean refreshed = false;
        boolean addMarker = false;
        if (success) {
            if (TextUtils.isEmpty(model.nextCursor)) {
                refreshed = true;
                if (entities != null && !entities.isEmpty()) {
                    if (!model.results.isEmpty()) {
                        // Keeps only an existing author header from the old list and points it at
                        // the current author; any other head entry is discarded with the rest.
                        Entity entity = model.results.get(0);
                        model.results.clear();
                        if(entity.type == EntityType.LOCAL_SEARCH_AUTHOR_LIST.code)
                        {
                            if(!entity.id.equals(model.currentAuthor))
                                entity.id = model.currentAuthor;
                            model.results.add(entity);
                        }
                    }
                    // Creates the header when the old list was empty or did not start with one.
                    if(model.results.isEmpty())
                    {
                        Entity header = new Entity();
                        header.id = model.currentAuthor;
                        header.type = EntityType.LOCAL_SEARCH_AUTHOR_LIST.code;
                        model.results.add(header);
                    }
                    model.results.addAll(entities);
                    addMarker = true;
                } else {
                    model.results.clear();
                    model.results.add(PresetEntities.localSearchNoResult);
                    model.results.add(PresetEntities.localSearchRecentWord);
                }
            } else {
                // New entries are appended after the old marker; the loop below then removes that
                // marker, so the replacement marker ends up last.
                if (entities != null) {
                    Iterator iterator = entities.iterator();
                    while (iterator.hasNext()) {
                        Entity entity2 = (Entity) iterator.next();
                        if (!model.results.contains(entity2))
                            model.results.add(entity2);
                    }
                }
                addMarker = true;
            }
            model.nextCursor = next;
            int index = 0;
            // The index advances only when nothing was removed, so two markers in a row are both
            // caught.
            while (index < model.results.size()) {
                Entity item = model.results.get(index);
                if (item.equals(PresetEntities.loadMore) || item.equals(PresetEntities.streamEnd))
                    model.results.remove(index);
                else
                    index++;
            }
            // The else belongs to the inner if. A stored cursor adds the load-more marker and no
            // cursor adds stream-end, while an empty first page adds neither.
            if (addMarker)
                if (!TextUtils.isEmpty(model.nextCursor))
                    model.results.add(PresetEntities.loadMore);
                else
                    model.results.add(PresetEntities.streamEnd);
            if (model.listener != null)
                model.listener.onResult(true, refreshed, message);
        } else {
            if (model.listener != null)
                model.listener.onResult(false, false, message);
        }
    }
}
