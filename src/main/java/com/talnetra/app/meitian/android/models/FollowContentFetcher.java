/*
 * Pages through followed content: EntityFollowRequest receives only the page token, so fetch's id
 * and type arguments have no effect.
 */
package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.network.follow.EntityFollowRequest;

import java.util.List;

final class FollowContentFetcher implements FeedFetcher {
    @Override
    public void fetch(String id, int type, String pageToken, ListCallback<List<Entity>> callback) {
        EntityFollowRequest.fetchFollowedEntities(pageToken, callback);
    }
}
