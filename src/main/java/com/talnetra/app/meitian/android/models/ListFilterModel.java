/*
 * Starts a trial-report fetch chosen by the filter. An empty filter loads featured reports through
 * AllCallback. A filter starting with "all_" loads reports for the rest of the string through
 * FilteredCallback, which reads currentFilter back when the result arrives.
 */
package com.talnetra.app.meitian.android.models;

import android.text.TextUtils;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.api.request.FeaturedTrialReportsRequest;
import com.talnetra.app.meitian.android.api.request.TrialReportRequest;

import java.util.List;

public class ListFilterModel implements FeedFetcher {
    String currentFilter;

    @Override
    public void fetch(String nextPage, int limit, String filter, ListCallback<List<Entity>> callback) {
        if(TextUtils.isEmpty(filter)) {
            FeaturedTrialReportsRequest.fetchFeaturedTrialReports(this.createAllCallback(callback));
        } else if(filter.startsWith("all_")) {
            // replace removes every "all_" occurrence, not only the prefix; for example "all_42"
            // becomes "42".
            TrialReportRequest.loadTrialReports(filter.replace("all_", ""), this.createFilteredCallback(callback));
        }

        // Recorded for FilteredCallback's prefix check. A filter that matches neither branch
        // starts no request but is still stored.
        this.currentFilter = filter;
    }

    private ObjectCallback<List<Entity>> createAllCallback(ListCallback<List<Entity>> callback) {
        return new AllCallback(this, callback);
    }

    private ListCallback<List<Entity>> createFilteredCallback(ListCallback<List<Entity>> callback) {
        return new FilteredCallback(this, callback);
    }
}
