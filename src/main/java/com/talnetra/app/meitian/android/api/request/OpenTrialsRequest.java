/*
 * Fetches one page of open trials, parses them into Entity objects and stamps a timeOffset on each
 * fullTrial from the device clock. fetchOpenTrials adds an optional start parameter and queues the
 * request through VolleyManager. fillResponse stores the "next" text and the finished list on the
 * ApiResponse for the ListCallback.
 */
package com.talnetra.app.meitian.android.api.request;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

/**
 * Get ongoing trials.
 */
public final class OpenTrialsRequest extends ApiRequest {

    /**
     * Private, so fetchOpenTrials is the only place that creates this request.
     */
    private OpenTrialsRequest(String url, JsonNode body, Listener<ApiResponse> listener,
            ErrorListener errorListener) {
        super(url, body, listener, errorListener);
    }

    /**
     * Nothing is written unless success is true; an absent "next" key leaves next as it was.
     */
    @Override
    protected void fillResponse(JsonNode jsonResponse, ApiResponse apiResponse) {
        if (apiResponse.success) {
            JsonNode nextNode = jsonResponse.get("next");
            if (nextNode != null) {
                apiResponse.next = nextNode.asText();
            }
            JsonNode resultNode = jsonResponse.get("result");
            if (resultNode != null) {
                List<Entity> entities = JsonUtils.readList(resultNode, Entity.class);

                // Calculate time offset.
                long now = System.currentTimeMillis();
                // All entities share the single now value taken just above, so offsets within one
                // page are directly comparable.
                for (Entity entity : entities) {
                    if (entity.fullTrial != null) {
                        // Example: now 3,000 and a trial timestamp of 2,400 give a timeOffset of
                        // 600. Entities without a fullTrial keep their existing offset.
                        entity.fullTrial.timeOffset = now - entity.fullTrial.timestamp;
                    }
                }

                // data is set after the loop, so the callback sees the offsets already filled in.
                apiResponse.data = entities;
            }
        }
    }

    /**
     * Retrieves a list of open trials.
     */
    public static void fetchOpenTrials(String start, ListCallback<List<Entity>> listener) {
        // A null or empty start sends no query parameter; any other value is sent as start.
        Uri.Builder builder = ApiUrls.newBuilder()
                .path(ApiUrls.apiPrefix + "/trials/open");
        if (!TextUtils.isEmpty(start)) {
            builder.appendQueryParameter("start", start);
        }
        String url = builder.toString();
        ApiRequest apiRequest = new OpenTrialsRequest(url, null, listSuccessListener(listener),
                listErrorListener(listener));
        VolleyManager.getInstance().addRequest(apiRequest);
    }
}
