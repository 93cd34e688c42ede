/*
 * Completes a sign-in with a phone number and the SMS code the user received, and returns the
 * signed-in User. All inputs travel as query parameters with no request body. On success,
 * fillResult converts the result object to a User for the callback.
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

final public class SmsSignInRequest extends ApiRequest
{
    private SmsSignInRequest(final String urlString, final JsonNode jsonObject, final Response.Listener<ApiResponse> listener, final Response.ErrorListener errorListener)
    {
        super(urlString, jsonObject, listener, errorListener);
    }

    /**
     * timestamp takes the same kind of long that SmsCodeRequest.sendSmsCode hands its callback. It
     * is sent as decimal text, so 1500 becomes timestamp=1500, and a 0 from a failed parse there
     * is sent as 0.
     */
    public static void signInWithSms(final String phoneNumber, final String verificationCode, final long timestamp, final ObjectCallback<User> callback)
    {
        final String urlString = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/user/signIn/sms")
                .appendQueryParameter("phoneNumber", phoneNumber)
                .appendQueryParameter("verificationCode", verificationCode)
                .appendQueryParameter("timestamp", String.valueOf(timestamp))
                .toString();

        final ApiRequest request = new SmsSignInRequest(urlString, null, successListener(callback), errorListener(callback));
        VolleyManager.getInstance().addRequest(request);
    }

    @Override
    protected void fillResult(final JsonNode root, final ApiResponse response)
    {
        if (response.success)
        {
            final JsonNode n = root.get("result");
            // Without a result field, data stays unset even though the call reported success.
            if (n != null)
            {
                response.data = JsonUtils.fromNode(n, User.class);
            }
        }
    }
}
