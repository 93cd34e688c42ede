/*
 * Pages through the followed-author list: only the page token is passed to
 * AuthorFollowListRequest, and the feed id and type are ignored.
 */
package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.network.follow.AuthorFollowListRequest;

import java.util.List;

final class FollowAuthorFetcher implements FeedFetcher {
    @Override
    public void fetch(String id, int type, String pageToken, ListCallback<List<Entity>> callback) {
        AuthorFollowListRequest.fetchFollowedAuthors(pageToken, callback);
    }
}
