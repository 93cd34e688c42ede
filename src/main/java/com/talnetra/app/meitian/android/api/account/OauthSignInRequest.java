package com.talnetra.app.meitian.android.api.account;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.network.api.ApiResponse;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.network.api.ApiUrls;
import com.talnetra.app.meitian.android.network.api.ResultCallback;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.utils.JsonUtils;
import com.talnetra.app.meitian.android.models.datamodels.LoginType;
import com.talnetra.app.meitian.android.models.datamodels.User;

final public class OauthSignInRequest extends ApiRequest
{
    private OauthSignInRequest(final String urlString, final JsonNode jsonObject, final Response.Listener<ApiResponse> listener, final Response.ErrorListener errorListener)
    {
        super(urlString, jsonObject, listener, errorListener);
    }

    public static void signInWithOauth(final LoginType loginType, final String loginId, final String accessToken, final String refreshToken, final ResultCallback<User> callback)
    {
        final String urlString = ApiUrls.getInstance().path(ApiUrls.baseUrl + "/user/signIn/oauth")
                .appendQueryParameter("accessToken", accessToken)
                .appendQueryParameter("refreshToken", refreshToken)
                .appendQueryParameter("loginId", loginId)
                .appendQueryParameter("loginType", String.valueOf(loginType.ordinal()))
                .toString();

        final ApiRequest request = new OauthSignInRequest(urlString, null, successListener(callback), errorListener(callback));
        VolleyManager.getInstance().addRequest(request);
    }

    @Override
    protected void fillResult(final JsonNode root, final ApiResponse response)
    {
        if (response.success)
        {
            final JsonNode n = root.get("result");
            if (n != null)
            {
                response.result = JsonUtils.fromJson(n, User.class);
            }
        }
    }
}
