/*
 * Submits a feedback message. submitFeedback builds a JSON body holding the text and, when
 * available, the current user's crumb, then queues it with the object listeners. fillResult reads
 * no field from the reply.
 */
package com.talnetra.app.meitian.android.api.account;

import android.text.TextUtils;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.util.JsonUtils;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.User;

final public class FeedbackRequest extends ApiRequest
{
    private FeedbackRequest(final String urlString, final JsonNode jsonObject, final Response.Listener<ApiResponse> listener, final Response.ErrorListener errorListener)
    {
        super(urlString, jsonObject, listener, errorListener);
    }

    public static void submitFeedback(final String content, final ObjectCallback<Entity> callback)
    {
        final String urlString = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/support/feedback").toString();

        final ObjectNode jsonObject = JsonUtils.getMapper().createObjectNode();
        {
            // The content is put exactly as given, with no trimming or length check here.
            jsonObject.put("content", content);

            final User currentUser = UserSession.getCurrentUser();
            // The crumb is added only for a valid user with a non-empty crumb; otherwise the body
            // carries content alone. UserSession.getCurrentUser is dereferenced without a null
            // check, so it must return a user object even when nobody is signed in.
            if (currentUser.isValidUser() && !TextUtils.isEmpty(currentUser.getCrumb()))
            {
                jsonObject.put("crumbValue", currentUser.getCrumb());
            }
        }

        final ApiRequest request = new FeedbackRequest(urlString, jsonObject, successListener(callback), errorListener(callback));
        VolleyManager.getInstance().addRequest(request);
    }

    @Override
    protected void fillResult(final JsonNode root, final ApiResponse response)
    {
        if (response.success)
        {

        }
    }
}
