/*
 * Joins the open-trials and closed-trials feeds into one paged stream by tagging each next-page
 * cursor with the feed it belongs to. load strips the tag to pick the request and keeps the tagged
 * cursor in lastCursor. The wrapped callback reads lastCursor to tell which phase the response
 * belongs to, then re-tags the server's cursor before passing it on.
 */
package com.talnetra.app.meitian.android.models;

import android.text.TextUtils;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.network.api.entity.ClosedTrialsRequest;
import com.talnetra.app.meitian.android.network.api.entity.OpenTrialsRequest;
import com.talnetra.app.meitian.android.utils.PresetEntities;

import java.util.ArrayList;
import java.util.List;

public class TrialFeedLoader implements FeedLoader {
    /**
     * Cursor of the latest load call; empty means the first page.
     */
    String lastCursor;

    @Override
    public void load(String id, int type, String cursor, ListCallback<List<Entity>> callback) {
        // A non-empty cursor with neither prefix sends no request.
        if (TextUtils.isEmpty(cursor)) {
            OpenTrialsRequest.fetchOpenTrials(cursor, wrapCallback(callback));
        } else if (cursor.startsWith("open_")) {
            OpenTrialsRequest.fetchOpenTrials(cursor.replace("open_", ""), wrapCallback(callback));
        } else if (cursor.startsWith("closed_")) {
            ClosedTrialsRequest.fetchClosedTrials(cursor.replace("closed_", ""), wrapCallback(callback));
        }
        lastCursor = cursor;
    }

    private ListCallback<List<Entity>> wrapCallback(final ListCallback<List<Entity>> callback) {
        return new ListCallback<List<Entity>>() {
            @Override
            public void onResult(boolean status, String msg, List<Entity> data, String cursor) {
                // A null page is replaced by an empty list so markers can still be added.
                if (data == null) {
                    data = new ArrayList<>();
                }
                if (TextUtils.isEmpty(lastCursor)) {
                    // Only the very first page gets topFocusContainer at its head.
                    data.add(0, PresetEntities.topFocusContainer);
                    if (!TextUtils.isEmpty(cursor)) {
                        cursor = "open_" + cursor;
                    } else {
                        // When open trials run out, the cursor becomes closed_, so the next load
                        // asks the closed feed with an empty cursor for its first page. A
                        // historyTag divider follows the last open trial.
                        cursor = "closed_";
                        data.add(PresetEntities.historyTag); // 添加历史试用分割线
                    }
                } else if (lastCursor.startsWith("open_")) {
                    if (!TextUtils.isEmpty(cursor)) {
                        cursor = "open_" + cursor;
                    } else {
                        cursor = "closed_";
                        data.add(PresetEntities.historyTag); // 添加历史试用分割线
                    }
                } else if (lastCursor.startsWith("closed_")) {
                    if (!TextUtils.isEmpty(cursor)) {
                        cursor = "closed_" + cursor;
                    } else {
                        // A null cursor when closed trials run out ends the whole stream.
                        cursor = null;
                    }
                    for (Entity entity : data) {
                        entity.fullTrial.isFromClosedapi = true;
                    }
                }
                if (callback != null) {
                    callback.onResult(status, msg, data, cursor);
                }
            }
        };
    }
}
