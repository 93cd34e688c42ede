package com.talnetra.app.meitian.android.api.system;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.network.api.ApiResponse;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.network.api.ApiUrls;
import com.talnetra.app.meitian.android.network.api.ResultCallback;
import com.talnetra.app.meitian.android.network.VolleyManager;

final public class SurveyRequest extends ApiRequest
{
    private SurveyRequest(final String urlString, final JsonNode jsonObject, final Response.Listener<ApiResponse> listener, final Response.ErrorListener errorListener)
    {
        super(urlString, jsonObject, listener, errorListener);
    }

    public static void submitSurvey(final JsonNode jsonObject, final ResultCallback<JsonNode> callback)
    {
        final String urlString = ApiUrls.getInstance().path(ApiUrls.baseUrl + "/support/survey").toString();
        final ApiRequest request = new SurveyRequest(urlString, jsonObject, SurveyRequest.<JsonNode>successListener(callback), SurveyRequest.<JsonNode>errorListener(callback));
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
