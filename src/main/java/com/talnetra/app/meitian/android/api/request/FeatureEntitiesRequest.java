/*
 * Fetches one page of the entities under a feature id and turns the reply into a list of Entity
 * for a ListCallback. fetchFeatureEntities joins the id into the path, adds start only when it is
 * non-empty, and queues the request through VolleyManager. fillResponse stores the "next" text and
 * the parsed "result" array on the ApiResponse.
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
 * Get feature's entities.
 */
public final class FeatureEntitiesRequest extends ApiRequest {

    /**
     * Private, so fetchFeatureEntities is the only place that creates this request.
     */
    private FeatureEntitiesRequest(String url, JsonNode body, Listener<ApiResponse> listener,
            ErrorListener errorListener) {
        super(url, body, listener, errorListener);
    }

    /**
     * Both fields are written only on success, and each one only if its key is present in the
     * reply.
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
                // Each element of the result array becomes one Entity through JsonUtils.readList.
                List<Entity> entities = JsonUtils.readList(resultNode, Entity.class);
                apiResponse.data = entities;
            }
        }
    }

    /**
     * Retrieves a list of entities in this feature
     */
    public static void fetchFeatureEntities(String featureId, String start, ListCallback<List<Entity>> listener) {
        // featureId is concatenated directly, so a featureId of "12" gives /entities/feature/12
        // after ApiUrls.apiPrefix.
        Uri.Builder builder = ApiUrls.newBuilder()
                .path(ApiUrls.apiPrefix + "/entities/feature/" + featureId);
        // For example, start "p2" gives ?start=p2, while null or "" gives no query string.
        if (!TextUtils.isEmpty(start)) {
            builder.appendQueryParameter("start", start);
        }
        String url = builder.toString();
        ApiRequest apiRequest = new FeatureEntitiesRequest(url, null, listSuccessListener(listener),
                listErrorListener(listener));
        VolleyManager.getInstance().addRequest(apiRequest);
    }
}
