/*
 * Requests the recommended authors list from a fixed path and parses the "result" array into a
 * list of Entity. The request is queued through VolleyManager, and the list goes to an
 * ObjectCallback. No start parameter is sent and no "next" field is read, so the reply is treated
 * as one complete list.
 */
package com.talnetra.app.meitian.android.api.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

/**
 * Get recommended authors.
 */
public final class RecommendedAuthorsRequest extends ApiRequest {

    /**
     * Private, so fetchRecommendedAuthors is the only place this request is built.
     */
    private RecommendedAuthorsRequest(String url, JsonNode body, Listener<ApiResponse> listener,
            ErrorListener errorListener) {
        super(url, body, listener, errorListener);
    }

    /**
     * On success, data is the parsed list if "result" is present; otherwise data is left
     * untouched.
     */
    @Override
    protected void fillResponse(JsonNode jsonResponse, ApiResponse apiResponse) {
        if (apiResponse.success) {
            JsonNode resultNode = jsonResponse.get("result");
            if (resultNode != null) {
                // Authors are read into the same Entity model as the entity lists.
                List<Entity> entities = JsonUtils.readList(resultNode, Entity.class);
                apiResponse.data = entities;
            }
        }
    }

    /**
     * Retrieves a list of recommended authors
     */
    public static void fetchRecommendedAuthors(ObjectCallback<List<Entity>> listener) {
        // Takes no arguments, so every call targets the same URL.
        String url = ApiUrls.newBuilder()
                .path(ApiUrls.apiPrefix + "/authors/discovery/recommendation")
                .toString();

        ApiRequest apiRequest = new RecommendedAuthorsRequest(url, null, objectSuccessListener(listener),
                objectErrorListener(listener));
        VolleyManager.getInstance().addRequest(apiRequest);
    }
}
