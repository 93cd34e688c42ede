/*
 * Fetcher for the local video channel: forwards only the page token to VideoListRequest.loadVideos
 * and ignores id and type.
 */
package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.request.VideoListRequest;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

import java.util.List;

final class VideoChannelFetcher implements FeedFetcher {

    @Override
    public void fetch(String id, int type, String pageToken, ListCallback<List<Entity>> callback) {
        VideoListRequest.loadVideos(pageToken, callback);
    }
}
