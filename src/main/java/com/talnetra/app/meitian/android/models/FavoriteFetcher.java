/*
 * Pages through the user's favorites: only the page token goes to FavoriteEntitiesRequest, so the
 * feed id and type passed to fetch are ignored.
 */
package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.request.FavoriteEntitiesRequest;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

import java.util.List;

final class FavoriteFetcher implements FeedFetcher {
    @Override
    public void fetch(String id, int type, String pageToken, ListCallback<List<Entity>> callback) {
        FavoriteEntitiesRequest.fetchFavoriteEntities(pageToken, callback);
    }
}
