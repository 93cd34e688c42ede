/*
 * Asks the server to clear the user's recommendation history. clearRecommendationHistory sends an
 * empty JSON object as the body and queues the request. On success, fillResult passes the raw
 * result node, which may be null, to the callback.
 */
package com.talnetra.app.meitian.android.api.system;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.util.JsonUtils;

final public class ClearHistoryRequest extends ApiRequest
{
    private ClearHistoryRequest(final String urlString, final JsonNode jsonObject, final Response.Listener<ApiResponse> listener, final Response.ErrorListener errorListener)
    {
        super(urlString, jsonObject, listener, errorListener);
    }

    public static void clearRecommendationHistory(final ObjectCallback<JsonNode> callback)
    {
        final String urlString = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/tool/clearRecommendationHistory").toString();
        // The body is an empty object, not null, unlike the fetch requests that pass null.
        final ObjectNode jsonObject = JsonUtils.getMapper().createObjectNode();

        // Explicit <JsonNode> type arguments bind the generic listeners to the callback's type.
        final ApiRequest request = new ClearHistoryRequest(urlString, jsonObject, ClearHistoryRequest.<JsonNode>successListener(callback), ClearHistoryRequest.<JsonNode>errorListener(callback));
        VolleyManager.getInstance().addRequest(request);
    }

    @Override
    protected void fillResult(final JsonNode root, final ApiResponse response)
    {
        if (response.success)
        {
            response.data = root.get("result");
        }
    }
}
