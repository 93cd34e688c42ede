/*
 * Pages through the user's feedback list. fetchFeedbacks adds the cursor from the previous page,
 * if any, and queues the request with the list listeners. fillResult stores the server's next
 * cursor and the result array, as a List of Entity, in the response. A caller repeats the call
 * with that cursor to load the following page.
 */
package com.talnetra.app.meitian.android.api.account;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.util.JsonUtils;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

import java.util.List;

final public class FeedbackListRequest extends ApiRequest
{
    private FeedbackListRequest(final String urlString, final JsonNode jsonObject, final Response.Listener<ApiResponse> listener, final Response.ErrorListener errorListener)
    {
        super(urlString, jsonObject, listener, errorListener);
    }

    public static void fetchFeedbacks(final String next, final ListCallback<List<Entity>> callback)
    {
        final Uri.Builder ub = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/support/feedbacks");
        // TextUtils.isEmpty is true for both null and an empty string, so either one fetches the
        // first page with no start parameter. Any other value, such as a cursor returned by an
        // earlier call, is appended as start.
        if (!TextUtils.isEmpty(next))
        {
            ub.appendQueryParameter("start", next);
        }

        final String urlString = ub.toString();

        final ApiRequest request = new FeedbackListRequest(urlString, null, listSuccessListener(callback), listErrorListener(callback));
        VolleyManager.getInstance().addRequest(request);
    }

    @Override
    protected void fillResult(final JsonNode root, final ApiResponse response)
    {
        if (response.success)
        {
            final JsonNode n1 = root.get("next");
            // The cursor and the list are read independently, so a page may carry data without a
            // next value or a next value without data.
            if (n1 != null)
            {
                response.next = n1.asText();
            }

            final JsonNode n2 = root.get("result");
            if (n2 != null)
            {
                response.data = JsonUtils.readList(n2, Entity.class);
            }
        }
    }
}
