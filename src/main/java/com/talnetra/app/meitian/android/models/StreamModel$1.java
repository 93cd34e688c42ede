/*
 * Merges a page returned by the stream's FeedLoader into the model's items and state. A first
 * page, meaning the stored cursor is empty, replaces the items and sets the message to a count of
 * new articles. A later page appends only entries not yet present. The cursor and refresh time are
 * then stored, the end marker is rebuilt, and the model is saved before the listener is notified.
 */
package com.talnetra.app.meitian.android.models;

import android.text.TextUtils;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.utils.PresetEntities;
import com.talnetra.app.meitian.android.viewholders.EntityType;

import java.util.Iterator;
import java.util.List;

class StreamModel$1 implements ListCallback<List<Entity>> {
    final StreamModel model;

    StreamModel$1(StreamModel model) {
        this.model = model;
    }

    @Override
    public void onResult(boolean success, String message, List<Entity> entities, String next) {
        int i = 0;
        model.loading = false;
        if (success) {
            boolean refreshed = false;
            if (TextUtils.isEmpty(model.state.nextCursor)) {
                refreshed = true;
                // An empty first page keeps the old items; only the message changes, to the
                // no-article text.
                if (entities != null && !entities.isEmpty()) {
                    model.items.clear();
                    model.items.addAll(entities);
                    // In recommendation channels this appends the refresh hint after the new page,
                    // before the end marker is added below.
                    model.addRecommendation();
                    i = entities.size();
                }
                if (i == 0)
                    message = MeiTianApplication.getInstance().getString(R.string.refresh_no_article);
                else
                    message = MeiTianApplication.getInstance().getString(R.string.refresh_has_article, i);
            } else {
                Iterator iterator = entities.iterator();
                do {
                    if (!iterator.hasNext())
                        break;
                    Entity entity = (Entity)iterator.next();
                    if (!model.items.contains(entity))
                        model.items.add(entity);
                } while (true);
            }
            model.state.nextCursor = next;
            model.state.refreshTime = System.currentTimeMillis();
            // When the list is still empty and pages remain, the next page is fetched straight
            // away, and saving and notifying wait for that reply. loading is already false, so
            // loadMore() is not blocked.
            if (model.items.isEmpty() && !TextUtils.isEmpty(model.state.nextCursor)) {
                model.loadMore();
            } else {
                int j = 0;
                while (j < model.items.size()) {
                    Entity item = model.items.get(j);
                    if (item.equals(PresetEntities.loadMore) || item.equals(PresetEntities.featureTopicAll) || item.equals(PresetEntities.streamEnd))
                        model.items.remove(j);
                    else
                        j++;
                }
                // One end marker follows: load-more while pages remain, otherwise the see-all
                // entry for feature topics and stream-end for every other type.
                if (!TextUtils.isEmpty(model.state.nextCursor))
                    model.items.add(PresetEntities.loadMore);
                else
                if (model.entity.type == EntityType.FEATURE_TOPIC.code)
                    model.items.add(PresetEntities.featureTopicAll);
                else
                    model.items.add(PresetEntities.streamEnd);
                model.save();
                if (model.listener != null)
                    model.listener.onResult(true, refreshed, message);
            }
        } else {
            if (model.listener != null)
                model.listener.onResult(false, false, message);
        }
    }
}
