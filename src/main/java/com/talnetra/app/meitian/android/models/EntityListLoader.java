/*
 * Pages one combined feed: all pages of open trials first, then closed trials. A prefix on the
 * cursor ("open_" or "closed_") records which source the next page comes from. fetch picks the
 * request from that prefix and stores the cursor it was given in lastQuery. The wrapped callback
 * reads lastQuery to decide how to prefix the server's next cursor, when to switch to closed
 * trials, and which preset entries to insert.
 */
package com.talnetra.app.meitian.android.models;

import android.text.TextUtils;

import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.request.ClosedTrialsRequest;
import com.talnetra.app.meitian.android.api.request.OpenTrialsRequest;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.PresetEntities;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity list loader.
 */
public class EntityListLoader implements FeedFetcher {

    /**
     * Cursor given to the most recent fetch. The wrapped callback reads it when a result arrives
     * to tell which stage that page belongs to.
     */
    String lastQuery;

    @Override
    public void fetch(String channelId, int channelType, String cursor, ListCallback<List<Entity>> listCallback) {
        // A null or empty cursor means the first page, which is always requested from open trials.
        if (TextUtils.isEmpty(cursor)) {
            // open first time, pull open first
            OpenTrialsRequest.fetchOpenTrials(cursor, wrapCallback(listCallback));
        } else if (cursor.startsWith("open_")) {
            // loading open trials
            OpenTrialsRequest.fetchOpenTrials(cursor.replace("open_", ""), wrapCallback(listCallback));
        } else if (cursor.startsWith("closed_")) {
            // loading closed trials
            ClosedTrialsRequest.fetchClosedTrials(cursor.replace("closed_", ""), wrapCallback(listCallback));
        }
        // A cursor with neither prefix starts no request, but it is still recorded here.
        lastQuery = cursor;
    }

    /**
     * Rewrites the server's raw next cursor into a prefixed one, so the next fetch call routes to
     * the right source.
     */
    private ListCallback<List<Entity>> wrapCallback(final ListCallback<List<Entity>> originalCallback) {
        return new ListCallback<List<Entity>>() {
            @Override
            public void onResult(boolean success, String errorMessage, List<Entity> data, String cursor) {
                String nextCursor = null;
                // A null page becomes an empty list, so preset entries can still be added to it.
                if (data == null) {
                    data = new ArrayList<>();
                }
                if (TextUtils.isEmpty(lastQuery)) {
                    // On the first page, the top container goes at index 0. If the server cursor
                    // is "abc", the next cursor is "open_abc". If it is empty, open trials are
                    // exhausted, so the next cursor becomes "closed_".
                    data.add(0, PresetEntities.topFocusContainer);
                    if (!TextUtils.isEmpty(cursor)) {
                        // update next key
                        nextCursor = "open_" + cursor;
                    } else {
                        // close trial comes after history tag
                        nextCursor = "closed_";
                        // The history tag closes the open section, and the following fetch asks
                        // for closed trials with an empty cursor.
                        data.add(PresetEntities.historyTag);
                    }
                } else if (lastQuery.startsWith("open_")) {
                    if (!TextUtils.isEmpty(cursor)) {
                        // update next key
                        nextCursor = "open_" + cursor;
                    } else {
                        nextCursor = "closed_";
                        data.add(PresetEntities.historyTag);
                    }
                } else if (lastQuery.startsWith("closed_")) {
                    // When the closed-trials server cursor is empty, nextCursor stays null.
                    if (!TextUtils.isEmpty(cursor)) {
                        // update next key
                        nextCursor = "closed_" + cursor;
                    }

                    // Each returned entity must have a non-null fullTrial, since it is flagged
                    // here as coming from the closed-trials request.
                    for (Entity entity : data) {
                        entity.fullTrial.isFromClosedapi = true;
                    }
                } else {
                    // Any other recorded cursor passes the server cursor through unchanged.
                    nextCursor = cursor;
                }
                // A null caller callback is allowed; the result is then dropped.
                if (originalCallback != null) {
                    originalCallback.onResult(success, errorMessage, data, nextCursor);
                }
            }
        };
    }
}
