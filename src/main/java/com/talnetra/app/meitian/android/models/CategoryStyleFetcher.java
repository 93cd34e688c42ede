/*
 * Pages through a channel's authors for the style category feed, always querying with the stored
 * entity's id and the given page token while ignoring fetch's id and type.
 */
package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.request.ChannelAuthorsRequest;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

import java.util.List;

final class CategoryStyleFetcher implements FeedFetcher {

    final Entity entity;

    CategoryStyleFetcher(Entity entity) {
        this.entity = entity;
    }

    @Override
    public void fetch(String id, int type, String pageToken, ListCallback<List<Entity>> callback) {
        ChannelAuthorsRequest.fetchChannelAuthors(entity.id, pageToken, callback);
    }
}
