/*
 * Uploads a batch of statistics events. uploadStats wraps the caller's ArrayNode under data, adds
 * the signed-in user's crumb when one is present, and queues the request. fillResult reads nothing
 * from the reply, so the callback gets no parsed result.
 */
package com.talnetra.app.meitian.android.api.system;

import android.text.TextUtils;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.util.JsonUtils;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.User;

final public class StatsRequest extends ApiRequest
{
    private StatsRequest(final String urlString, final JsonNode jsonObject, final Response.Listener<ApiResponse> listener, final Response.ErrorListener errorListener)
    {
        super(urlString, jsonObject, listener, errorListener);
    }

    public static void uploadStats(final ArrayNode data, final ObjectCallback<JsonNode> callback)
    {
        final String urlString = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/stats").toString();
        final ObjectNode jsonObject = JsonUtils.getMapper().createObjectNode();
        {
            final User currentUser = UserSession.getCurrentUser();
            // The crumb is added only when the current user is valid and holds a non-empty crumb,
            // the same rule FeedbackRequest uses. Otherwise the upload carries data alone.
            if (currentUser.isValidUser() && !TextUtils.isEmpty(currentUser.getCrumb()))
            {
                jsonObject.put("crumbValue", currentUser.getCrumb());
            }

            // set attaches the caller's ArrayNode itself rather than a copy, so the caller should
            // not modify that array after calling uploadStats.
            jsonObject.set("data", data);
        }

        final ApiRequest request = new StatsRequest(urlString, jsonObject, StatsRequest.<JsonNode>successListener(callback), StatsRequest.<JsonNode>errorListener(callback));
        VolleyManager.getInstance().addRequest(request);
    }

    @Override
    protected void fillResult(final JsonNode root, final ApiResponse response)
    {
    }
}
