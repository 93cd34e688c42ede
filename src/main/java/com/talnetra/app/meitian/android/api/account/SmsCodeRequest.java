/*
 * Asks the server to send an SMS code to a phone number, together with the image captcha answer.
 * sendSmsCode sends the number and captcha as a JSON body to a path chosen by action. fillResult
 * extracts result.timestamp as a Long for the callback.
 */
package com.talnetra.app.meitian.android.api.account;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.util.JsonUtils;

final public class SmsCodeRequest extends ApiRequest
{
    private SmsCodeRequest(final String urlString, final JsonNode jsonObject, final Response.Listener<ApiResponse> listener, final Response.ErrorListener errorListener)
    {
        super(urlString, jsonObject, listener, errorListener);
    }

    /**
     * @param verificationCode 图片验证码
     */
    public static void sendSmsCode(final String action, final String phoneNumber, final String verificationCode, final ObjectCallback<Long> callback)
    {
        // action is appended to the path unchanged, so an action value x gives the API prefix
        // followed by /user/sms/x. It must be a single segment the server serves.
        final String urlString = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/user/sms/" + action).toString();

        final ObjectNode jsonObject = JsonUtils.getMapper().createObjectNode();
        {
            jsonObject.put("input", phoneNumber);
            jsonObject.put("captcha", verificationCode);
        }

        // The explicit <Long> type arguments bind the generic listeners to the callback's Long
        // type.
        final ApiRequest request = new SmsCodeRequest(urlString, jsonObject, SmsCodeRequest.<Long>successListener(callback), SmsCodeRequest.<Long>errorListener(callback));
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
                final JsonNode n1 = n.get("timestamp");
                if (n1 != null)
                {
                    // asLong(0) returns the number for a numeric node, parses a numeric string,
                    // and falls back to 0 otherwise. The resulting long has the type of the
                    // timestamp argument of SmsSignInRequest.signInWithSms.
                    response.data = n1.asLong(0);
                }
            }
        }
    }
}
