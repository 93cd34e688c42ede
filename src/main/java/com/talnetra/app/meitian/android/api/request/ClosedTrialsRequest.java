/*
 * Fetches one page of closed trials and parses the reply into Entity objects. For each entity that
 * carries a fullTrial, fillResponse stamps a timeOffset. The offset is the gap between the
 * device's current time and the trial's parsed timestamp. The fetch method adds an optional start
 * parameter, and the parsed "next" value is stored alongside the list.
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
 * Get closed trials.
 */
public final class ClosedTrialsRequest extends ApiRequest {

    private ClosedTrialsRequest(String url, JsonNode body, Listener<ApiResponse> listener,
            ErrorListener errorListener) {
        super(url, body, listener, errorListener);
    }

    /**
     * Runs the whole parse only when apiResponse.success is true; "next" and "result" are each
     * optional.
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
                // now is read once before the loop, so every entity in the page is measured
                // against the same instant.
                for (Entity entity : entities) {
                    if (entity.fullTrial != null) {
                        // Entities without a fullTrial are skipped and keep whatever offset they
                        // had. For example, now 10,000 and timestamp 9,200 give a timeOffset of
                        // 800.
                        entity.fullTrial.timeOffset = now - entity.fullTrial.timestamp;
                    }
                }

                // data is assigned only after the loop, so the list passed on already carries
                // every offset.
                apiResponse.data = entities;
            }
        }
    }

    /**
     * Retrieves a list of closed trials.
     */
    public static void fetchClosedTrials(String start, ListCallback<List<Entity>> listener) {

        // A null or empty start leaves the query string off; any other value is sent as start.
        Uri.Builder builder = ApiUrls.newBuilder()
                .path(ApiUrls.apiPrefix + "/trials/closed");
        if (!TextUtils.isEmpty(start)) {
            builder.appendQueryParameter("start", start);
        }
        String url = builder.toString();

        ApiRequest apiRequest = new ClosedTrialsRequest(url, null, listSuccessListener(listener),
                listErrorListener(listener));
        VolleyManager.getInstance().addRequest(apiRequest);
    }
}
