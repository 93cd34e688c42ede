/*
 * Fetches one page of open trials for a list callback and tags each trial with the time since its
 * timestamp. fetchOpenTrials adds an optional start cursor, attaches list listeners and queues the
 * request on VolleyManager. On a successful reply, fillResult stores the next cursor, parses the
 * result array, fills in each timeOffset and then sets the list as data.
 */
package com.talnetra.app.meitian.android.network.api.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

public final class OpenTrialsRequest extends ApiRequest {

    private OpenTrialsRequest(String url, JsonNode data, com.android.volley.Response.Listener<ApiResponse> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(url, data, listener, errorListener);
    }

    @Override
    protected void fillResult(JsonNode body, ApiResponse apiResponse) {
        // A failed response skips parsing and offset computation.
        if (apiResponse.success) {

            final JsonNode nextNode = body.get("next");
            if (nextNode != null) {
                apiResponse.next = nextNode.asText();
            }

            final JsonNode resultNode = body.get("result");
            if (resultNode != null) {
                final List<Entity> entities = JsonUtils.readList(resultNode, Entity.class);

                // Read once, so every trial in the page is compared with the same instant. For
                // example, now 9,000 and a timestamp of 4,000 give a timeOffset of 5,000.
                long now = System.currentTimeMillis();
                for (Entity entity : entities) {
                    // Entities without a fullTrial pass through unchanged.
                    if (entity.fullTrial != null) {
                        entity.fullTrial.timeOffset = now - entity.fullTrial.timestamp;
                    }
                }

                apiResponse.data = entities;
            }
        }
    }

    public static void fetchOpenTrials(String start, ListCallback<List<Entity>> callback) {
        final Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/trials/open");

        // Skipped when start is null or empty, which requests the first page.
        if (!TextUtils.isEmpty(start)) {
            builder.appendQueryParameter("start", start);
        }

        final String url = builder.toString();

        OpenTrialsRequest request = new OpenTrialsRequest(url, null,
                listSuccessListener(callback),
                listErrorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }
}
