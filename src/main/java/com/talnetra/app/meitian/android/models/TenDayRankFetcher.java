/*
 * Requests the ranking list with the fixed argument 1; id, type and page token are dropped, so
 * every call makes the same request.
 */
package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.request.EntityRankingRequest;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

import java.util.List;

final class TenDayRankFetcher implements FeedFetcher {
    @Override
    public void fetch(String id, int type, String pageToken, ListCallback<List<Entity>> callback) {
        EntityRankingRequest.fetchEntityRanking(1, callback);
    }
}
