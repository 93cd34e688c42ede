/*
 * Fallback fetcher for channel feeds: sends the feed id and page token straight to
 * ChannelEntityRequest.loadChannelEntities and does not use the type argument.
 */
package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.request.ChannelEntityRequest;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

import java.util.List;

final class DefaultChannelFetcher implements FeedFetcher {
    @Override
    public void fetch(String id, int type, String pageToken, ListCallback<List<Entity>> callback) {
        ChannelEntityRequest.loadChannelEntities(id, pageToken, callback);
    }
}
