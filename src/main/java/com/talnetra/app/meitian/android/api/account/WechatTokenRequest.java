/*
 * Exchanges a WeChat authorization code for an access token by calling WeChat's OAuth endpoint
 * directly rather than the app's own API. The URL is built from the fixed host, ThirdPartyConfig's
 * app id and secret, and the code. fillResult passes the whole JSON reply to the callback.
 */
package com.talnetra.app.meitian.android.api.account;

import android.net.Uri;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.application.ThirdPartyConfig;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.network.VolleyManager;

final public class WechatTokenRequest extends ApiRequest
{
    private WechatTokenRequest(final String urlString, final JsonNode jsonObject, final Response.Listener<ApiResponse> listener, final Response.ErrorListener errorListener)
    {
        super(urlString, jsonObject, listener, errorListener);
    }

    public static void fetchWechatAccessToken(final String code, final ObjectCallback<JsonNode> callback)
    {
        // ApiUrls is not used here, so apiPrefix is not part of this URL. grant_type is fixed to
        // authorization_code, and each value is encoded by appendQueryParameter.
        final String urlString = Uri.parse("https://api.weixin.qq.com").buildUpon()
                .path("/sns/oauth2/access_token")
                .appendQueryParameter("appid", ThirdPartyConfig.wechatAppId)
                .appendQueryParameter("secret", ThirdPartyConfig.wechatAppSecret)
                .appendQueryParameter("code", code)
                .appendQueryParameter("grant_type", "authorization_code")
                .toString();

        final ApiRequest request = new WechatTokenRequest(urlString, null, successListener(callback), errorListener(callback));
        VolleyManager.getInstance().addRequest(request);
    }


    // The WeChat response has no app envelope; pass the whole body through as the result.
    @Override
    protected void fillResult(final JsonNode root, final ApiResponse response)
    {
        // success is forced to true, so an error reply from WeChat also reaches the success
        // listener as data. Callers must inspect its fields to tell a token from an error.
        response.success = true;
        response.data = root;
    }
}
