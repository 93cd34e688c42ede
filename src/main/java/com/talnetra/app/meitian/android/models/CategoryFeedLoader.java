/*
 * Feeds trial reports into a stream and chooses the request by cursor: an empty cursor loads the
 * featured reports, and a cursor starting with "all_" loads the full report list.
 */
package com.talnetra.app.meitian.android.models;

import android.text.TextUtils;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.network.api.entity.FeaturedTrialReportsRequest;
import com.talnetra.app.meitian.android.network.api.entity.TrialReportsRequest;

import java.util.List;

public class CategoryFeedLoader
    implements FeedLoader
{

    String lastCursor;

    public CategoryFeedLoader()
    {
    }

    private ObjectCallback<List<Entity>> wrapAllCallback(ListCallback<List<Entity>> callback)
    {
        return new CategoryFeedLoader$1(this, callback);
    }

    private ListCallback<List<Entity>> wrapCategoryCallback(ListCallback<List<Entity>> callback)
    {
        return new CategoryFeedLoader$2(this, callback);
    }

    @Override
    public void load(String id, int type, String cursor, ListCallback<List<Entity>> callback)
    {
        if (TextUtils.isEmpty(cursor))
        {
            FeaturedTrialReportsRequest.fetchFeaturedTrialReports(wrapAllCallback(callback));
        } else
        if (cursor.startsWith("all_"))
        {
            // Every "all_" in the cursor is removed before the request, so "all_" itself becomes
            // an empty cursor. A cursor with any other prefix starts no request, and the callback
            // is never called.
            TrialReportsRequest.fetchTrialReports(cursor.replace("all_", ""), wrapCategoryCallback(callback));
        }
        // Stored on every call, including calls that started no request.
        lastCursor = cursor;
    }

}
