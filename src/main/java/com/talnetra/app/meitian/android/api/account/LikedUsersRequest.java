/*
 * Fetches up to ten users who liked a given entity. The entity type and id become path segments
 * and the limit becomes a query parameter. fillResult turns the result array into a List of User
 * for the object callback.
 */
package com.talnetra.app.meitian.android.api.account;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.util.JsonUtils;
import com.talnetra.app.meitian.android.models.datamodels.User;

import java.util.List;

final public class LikedUsersRequest extends ApiRequest
{
    private LikedUsersRequest(final String urlString, final JsonNode jsonObject, final Response.Listener<ApiResponse> listener, final Response.ErrorListener errorListener)
    {
        super(urlString, jsonObject, listener, errorListener);
    }


    public static void fetchLikedUsers(final String entityId, final int entityType, final ObjectCallback<List<User>> callback)
    {
        // For example, entityType 3 and entityId abc give the API prefix followed by
        // /entity/vote/users/like/3/abc?limit=10, with the type placed before the id.
        // Uri.Builder.path keeps slashes but encodes other characters as needed, so a slash inside
        // entityId would add a segment.
        final String urlString = ApiUrls.newBuilder().path((ApiUrls.apiPrefix + "/entity/vote/users/like/" + entityType + "/" + entityId))
                                        .appendQueryParameter("limit", String.valueOf(10))
                                        .toString();

        final ApiRequest request = new LikedUsersRequest(urlString, null, successListener(callback), errorListener(callback));
        VolleyManager.getInstance().addRequest(request);
    }

    @Override
    protected void fillResult(final JsonNode root, final ApiResponse response)
    {
        if (response.success)
        {
            final JsonNode n = root.get("result");
            // A missing result field leaves data unset rather than setting an empty list.
            if (n != null)
            {
                response.data = JsonUtils.readList(n, User.class);
            }
        }
    }
}
