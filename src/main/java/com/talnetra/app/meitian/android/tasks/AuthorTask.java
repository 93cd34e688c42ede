/*
 * Requests pages of author records from the /authors endpoint through the shared
 * MeiTianVolleyQueue, reusing BaseTask's address and paging keys. The public string constants are
 * not used by getAuthors itself.
 */
package com.talnetra.app.meitian.android.tasks;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.talnetra.app.meitian.android.application.MeiTianVolleyQueue;

import org.json.JSONObject;

public class AuthorTask extends BaseTask {

    private final static String LOG_TAG = "AuthorTask";
    private final static String API_AUTHORS = "/authors";

    /**
     * Same strings as ArticleTask.FOCUS and ArticleTask.DISCOVERY.
     */
    public final static String FOCUS = "isFocus";
    public final static String DISCOVERY = "isDiscovery";

    public final static String RESPONSE_AUTHOR = "author";

    public final static String RESPONSE_NEXT = "next";
    public final static String RESPONSE_AUTHOR_ID = "authorId";
    public final static String RESPONSE_AUTHOR_NAME = "name";
    public final static String RESPONSE_AUTHOR_INTRODUCTION = "introduction";
    public final static String RESPONSE_AUTHOR_IMAGE_URL = "image";
    public final static String RESPONSE_AUTHOR_AVATAR_URL = "avatar";
    public final static String RESPONSE_AUTHOR_SERVICE_TYPE = "serviceType";
    public final static String RESPONSE_AUTHOR_SERVICE_PARAM = "serviceParam";
    public final static String RESPONSE_AUTHOR_CONTACT_ID = "contactId";
    public final static String RESPONSE_AUTHOR_CONTACT_TYPE = "contactType";
    public final static String RESPONSE_AUTHOR_SIGNED = "signed";
    public final static String RESPONSE_AUTHOR_PRIORITY = "priority";
    public final static String RESPONSE_AUTHOR_GENDER = "gender";

    public final static String RESPONSE_FEATURED_AUTHOR = "featuredAuthor";

    /**
     * Builds /api/v1/authors with filter, start and limit; for example, offset 0 and size 20 give
     * start=0&limit=20. The reply or error goes to the caller's listeners, and nothing is
     * returned.
     */
    public static void getAuthors(long offset, int size,
                                  String extraFilter,
                                  Response.Listener<JSONObject> successListener,
                                  Response.ErrorListener errorListener) {

        // path() replaces the version already inside REQUEST_URL, so the version is not doubled.
        Uri.Builder requestUri = Uri.parse(REQUEST_URL).buildUpon();
        requestUri.path(REQUEST_API_VERSION + API_AUTHORS);

        requestUri.appendQueryParameter(PARAM_FILTER, extraFilter);
        requestUri.appendQueryParameter(PARAM_START, String.valueOf(offset));
        requestUri.appendQueryParameter(PARAM_LIMIT, String.valueOf(size));

        JsonObjectRequest getAuthorRequest = new JsonObjectUTF8Request(requestUri.build().toString(), null,
                successListener, errorListener);
        MeiTianVolleyQueue.getInstance().addToRequestQueue(getAuthorRequest);
    }
}
