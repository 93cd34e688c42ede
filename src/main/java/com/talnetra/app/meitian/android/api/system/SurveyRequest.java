/*
 * Submits a survey whose whole body is built by the caller. submitSurvey sends that JsonNode
 * unchanged to the support survey endpoint and adds no crumb or other field. On success,
 * fillResult passes the raw result node to the callback.
 */
package com.talnetra.app.meitian.android.api.system;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.network.VolleyManager;

final public class SurveyRequest extends ApiRequest
{
    private SurveyRequest(final String urlString, final JsonNode jsonObject, final Response.Listener<ApiResponse> listener, final Response.ErrorListener errorListener)
    {
        super(urlString, jsonObject, listener, errorListener);
    }

    public static void submitSurvey(final JsonNode jsonObject, final ObjectCallback<JsonNode> callback)
    {
        final String urlString = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/support/survey").toString();
        final ApiRequest request = new SurveyRequest(urlString, jsonObject, SurveyRequest.<JsonNode>successListener(callback), SurveyRequest.<JsonNode>errorListener(callback));
        VolleyManager.getInstance().addRequest(request);
    }

    @Override
    protected void fillResult(final JsonNode root, final ApiResponse response)
    {
        if (response.success)
        {
            // The value is null when the reply has no result field.
            response.data = root.get("result");
        }
    }
}
