/*
 * Requests the entity discovery focus list from a fixed path and parses the "result" array into a
 * list of Entity. The request is queued through VolleyManager, and the list goes to an
 * ObjectCallback. The reply is not paged: there is no start parameter and no "next" value.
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
 * Follows the same constructor-plus-fillResponse pattern as the other requests in this package.
 */
public final class FocusEntitiesRequest extends ApiRequest {

    /**
     * Private, so fetchFocusEntities is the only place that creates this request.
     */
    private FocusEntitiesRequest(String url, JsonNode body, Listener<ApiResponse> listener,
            ErrorListener errorListener) {
        super(url, body, listener, errorListener);
    }

    /**
     * data is set only for a successful reply that contains "result".
     */
    @Override
    protected void fillResponse(JsonNode jsonResponse, ApiResponse apiResponse) {
        if (apiResponse.success) {
            JsonNode resultNode = jsonResponse.get("result");
            if (resultNode != null) {
                List<Entity> entities = JsonUtils.readList(resultNode, Entity.class);
                apiResponse.data = entities;
            }
        }
    }

    /**
     * Takes no arguments, so every call targets the same URL.
     */
    public static void fetchFocusEntities(ObjectCallback<List<Entity>> listener) {
        String url = ApiUrls.newBuilder()
                .path(ApiUrls.apiPrefix + "/entities/discovery/focus")
                .toString();

        ApiRequest apiRequest = new FocusEntitiesRequest(url, null, objectSuccessListener(listener),
                objectErrorListener(listener));
        VolleyManager.getInstance().addRequest(apiRequest);
    }
}
