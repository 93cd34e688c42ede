/*
 * Tells the server to end the current session with a request that has no body. fillResult reads
 * nothing from the reply, so no data is parsed for the callback.
 */
package com.talnetra.app.meitian.android.api.account;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.network.VolleyManager;

final public class SignOutRequest extends ApiRequest
{
    private SignOutRequest(final String urlString, final JsonNode jsonObject, final Response.Listener<ApiResponse> listener, final Response.ErrorListener errorListener)
    {
        super(urlString, jsonObject, listener, errorListener);
    }

    /**
     * The callback is typed ObjectCallback<Object> because fillResult never sets data.
     */
    public static void signOut(final ObjectCallback<Object> callback)
    {
        final String urlString = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/user/signOut").toString();
        final ApiRequest request = new SignOutRequest(urlString, null, successListener(callback), errorListener(callback));
        VolleyManager.getInstance().addRequest(request);
    }

    @Override
    protected void fillResult(final JsonNode root, final ApiResponse response)
    {
    }
}
