package com.talnetra.app.meitian.android.api.system;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talnetra.app.meitian.android.network.api.ApiResponse;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.network.api.ApiUrls;
import com.talnetra.app.meitian.android.network.api.ResultCallback;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.utils.JsonUtils;

final public class ClearHistoryRequest extends ApiRequest
{
    private ClearHistoryRequest(final String urlString, final JsonNode jsonObject, final Response.Listener<ApiResponse> listener, final Response.ErrorListener errorListener)
    {
        super(urlString, jsonObject, listener, errorListener);
    }

    public static void clearRecommendationHistory(final ResultCallback<JsonNode> callback)
    {
        final String urlString = ApiUrls.getInstance().path(ApiUrls.baseUrl + "/tool/clearRecommendationHistory").toString();
        final ObjectNode jsonObject = JsonUtils.getInstance().createObjectNode();

        final ApiRequest request = new ClearHistoryRequest(urlString, jsonObject, ClearHistoryRequest.<JsonNode>successListener(callback), ClearHistoryRequest.<JsonNode>errorListener(callback));
        VolleyManager.getInstance().addRequest(request);
    }

    @Override
    protected void fillResult(final JsonNode root, final ApiResponse response)
    {
        if (response.success)
        {
            response.result = root.get("result");
        }
    }
}
