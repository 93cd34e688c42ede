/*
 * Fetches one page of the feature list and parses it into Entity objects for a ListCallback.
 * fetchFeatures targets a fixed path, adds start when it is non-empty, and queues the request
 * through VolleyManager. fillResponse records the reply's "next" text so the caller can see it
 * next to the parsed list.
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
 * Get a list of features.
 */
public final class FeaturesRequest extends ApiRequest {

    /**
     * Private, so fetchFeatures is the only way to construct this request.
     */
    private FeaturesRequest(String url, JsonNode body, Listener<ApiResponse> listener,
            ErrorListener errorListener) {
        super(url, body, listener, errorListener);
    }

    /**
     * Does nothing when success is false; "next" and "result" are read independently, so either
     * one can be present without the other.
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
                // Each feature is read as an Entity, the same model the other requests in this
                // package use.
                List<Entity> features = JsonUtils.readList(resultNode, Entity.class);
                apiResponse.data = features;
            }
        }
    }

    /**
     * Retrieves a list of featured entities
     */
    public static void fetchFeatures(String start, ListCallback<List<Entity>> listener) {
        // For example, start "x" gives /features?start=x after ApiUrls.apiPrefix, and null or ""
        // gives just /features.
        Uri.Builder builder = ApiUrls.newBuilder()
                .path(ApiUrls.apiPrefix + "/features");
        if (!TextUtils.isEmpty(start)) {
            builder.appendQueryParameter("start", start);
        }
        String url = builder.toString();
        ApiRequest apiRequest = new FeaturesRequest(url, null, listSuccessListener(listener),
                listErrorListener(listener));
        VolleyManager.getInstance().addRequest(apiRequest);
    }
}
