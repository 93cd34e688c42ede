/*
 * Sends one request to /support/debug and leaves the reply to the queue's default success and
 * error listeners, so the caller learns nothing of the outcome.
 */
package com.talnetra.app.meitian.android.tasks;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.talnetra.app.meitian.android.application.MeiTianVolleyQueue;

public class DebugTask extends BaseTask {

    private final static String API_DEBUG = "/support/debug";

    /**
     * A debug task to test the communication to server.
     */
    public static void verifyAuthHeader() {
        Uri.Builder requestUri = Uri.parse(REQUEST_URL).buildUpon();
        requestUri.path(REQUEST_API_VERSION + API_DEBUG);

        JsonObjectRequest debugRequest = new JsonObjectUTF8Request(requestUri.build().toString(), null,
                MeiTianVolleyQueue.getDefaultSuccessListener(), MeiTianVolleyQueue.getErrorListener());
        MeiTianVolleyQueue.getInstance().addToRequestQueue(debugRequest);
    }
}
