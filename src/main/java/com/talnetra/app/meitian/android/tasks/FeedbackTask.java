/*
 * Posts feedback text to /support/feedback as a JSON body with the crumb fields, the content and
 * the device UUID. It uses the queue's default listeners, so no result reaches the caller.
 */
package com.talnetra.app.meitian.android.tasks;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.toolbox.JsonObjectRequest;
import com.talnetra.app.meitian.android.application.MeiTianVolleyQueue;
import com.talnetra.app.meitian.android.models.UserModel;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.utils.DeviceUuidFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackTask extends BaseTask {
    private final static String API_FEEDBACK = "/support/feedback";

    /**
     * Send feedback message to server.
     * @param content
     */
    public static void sendFeedbackMessage(String content) {
        // Null or empty content is dropped silently: no request is built or queued.
        if (!TextUtils.isEmpty(content)) {
            Uri.Builder requestUri = Uri.parse(REQUEST_URL).buildUpon();
            requestUri.path(REQUEST_API_VERSION + API_FEEDBACK);

            Map<String, String> requestValues = new HashMap<String, String>();
            // Reuses ArticleTask's crumb key and value, so feedback carries the same crumb fields
            // as article writes.
            requestValues.put(ArticleTask.PARAM_CRUMB_NAME, ArticleTask.VALUE_CRUMB_NAME);

            User user = UserModel.getCurrentUser();
            // crumbValue is added only for a valid user with a non-empty crumb; the current user
            // must not be null.
            if (user.isValidUser() && !TextUtils.isEmpty(user.getCrumb())) {
                requestValues.put(ArticleTask.PARAM_CRUMB_VALUE, user.getCrumb());
            }
            // These literal keys match ArticleTask's private content and deviceId constants.
            requestValues.put("content", content);
            requestValues.put("deviceId", DeviceUuidFactory.getDeviceUuid().toString());

            JSONObject jsonRequest = new JSONObject(requestValues);

            JsonObjectRequest feedbabckRequest = new JsonObjectUTF8Request(requestUri.build().toString(), jsonRequest,
                    MeiTianVolleyQueue.getDefaultSuccessListener(), MeiTianVolleyQueue.getErrorListener());
            MeiTianVolleyQueue.getInstance().addToRequestQueue(feedbabckRequest);
        }
    }
}
