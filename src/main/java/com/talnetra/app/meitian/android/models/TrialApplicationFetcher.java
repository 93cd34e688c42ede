/*
 * Pages through the user's trial applications, passing only the page token to UserTrialsRequest
 * and ignoring the feed id and type.
 */
package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.request.UserTrialsRequest;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

import java.util.List;

final class TrialApplicationFetcher implements FeedFetcher {
    @Override
    public void fetch(String id, int type, String pageToken, ListCallback<List<Entity>> callback) {
        UserTrialsRequest.fetchUserTrials(pageToken, callback);
    }
}
