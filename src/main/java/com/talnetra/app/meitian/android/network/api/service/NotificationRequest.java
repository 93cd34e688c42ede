/*
 * Requests the latest notification ids and turns the reply's result.latest node into a Latest
 * object for the callback. fetch is the only entry point: it builds the URL and queues the request
 * on the shared Volley queue. Parsing happens in fillResult, and the base class then hands the
 * response to the listeners made from the callback.
 */
package com.talnetra.app.meitian.android.network.api.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.models.datamodels.Latest;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.util.JsonUtils;

/**
 * Fetches the newest notification ids ({"latest": {...}}) that the red-dot flags compare.
 */
public final class NotificationRequest extends ApiRequest {

    /**
     * Private, so requests are only created through fetch.
     */
    private NotificationRequest(String url, JsonNode data, com.android.volley.Response.Listener<ApiResponse> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(url, data, listener, errorListener);
    }

    @Override
    protected void fillResult(JsonNode body, ApiResponse apiResponse) {
        // On failure, or when result or latest is absent, data is left as the base class set it.
        if (apiResponse.success) {
            final JsonNode resultNode = body.get("result");
            if (resultNode != null && resultNode.get("latest") != null) {
                apiResponse.data = JsonUtils.fromNode(resultNode.get("latest"), Latest.class);
            }
        }
    }

    public static void fetch(ObjectCallback<Latest> callback) {
        // Sends no body; the path is appended to the shared API prefix.
        final String url = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/notifications/latest").toString();
        VolleyManager.getInstance().addRequest(new NotificationRequest(url, null,
                successListener(callback), errorListener(callback)));
    }
}
