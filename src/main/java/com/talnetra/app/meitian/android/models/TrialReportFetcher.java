/*
 * Pages through the user's trial reports: UserTrialReportsRequest gets just the page token, while
 * the id and type given to fetch are unused.
 */
package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.request.UserTrialReportsRequest;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

import java.util.List;

final class TrialReportFetcher implements FeedFetcher {
    @Override
    public void fetch(String id, int type, String pageToken, ListCallback<List<Entity>> callback) {
        UserTrialReportsRequest.fetchUserTrialReports(pageToken, callback);
    }
}
