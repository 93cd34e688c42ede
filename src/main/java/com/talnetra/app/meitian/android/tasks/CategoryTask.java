/*
 * Fetches category groups from /categoryGroups through the shared Volley queue. A boolean chooses
 * whether filter=withCategory is added, and the overload without it always passes true.
 */
package com.talnetra.app.meitian.android.tasks;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.talnetra.app.meitian.android.application.MeiTianVolleyQueue;

import org.json.JSONObject;

public class CategoryTask extends BaseTask {

    private final static String LOG_TAG = "CategoryTask";
    private final static String API_CATEGORY_GROUP = "/categoryGroups";

    public final static String RESPONSE_CATEGORY_GROUP = "categoryGroup";
    public final static String RESPONSE_CATEGORY_GROUP_ID = "categoryGroupId";
    public final static String RESPONSE_CATEGORY_NAME = "name";
    public final static String RESPONSE_CATEGORY_PRIORITY = "priority";
    public final static String RESPONSE_CATEGORY = "category";
    public final static String RESPONSE_CATEGORY_ID = "categoryId";
    public final static String RESPONSE_CATEGORY_EN_NAME = "englishName";
    public final static String RESPONSE_CATEGORY_ICON_URL = "icon";
    public final static String RESPONSE_CATEGORY_LARGE_ICON_URL = "largeIcon";
    public final static String RESPONSE_CATEGORY_IMAGE_URL = "image";
    public final static String RESPONSE_CATEGORY_COLOR = "color";

    private final static String PARAM_FILTER_TYPE = "withCategory";


    /**
     * Get all category groups. If needed, category information can be partially returned within a group.
     * @param withCategoryPartial, filter for category.
     * @param successListener
     */
    public static void getAllCategory(boolean withCategoryPartial,
                                      Response.Listener<JSONObject>  successListener,
                                      Response.ErrorListener errorListener) {
        Uri.Builder requestUri = Uri.parse(REQUEST_URL).buildUpon();
        // path() discards the version inside REQUEST_URL, giving /api/v1/categoryGroups.
        requestUri.path(REQUEST_API_VERSION + API_CATEGORY_GROUP);

        // Only true adds filter=withCategory; false sends the request with no filter key at all,
        // not a false value.
        if (withCategoryPartial) {
            requestUri.appendQueryParameter(PARAM_FILTER, PARAM_FILTER_TYPE);
        }

        // The reply and error go to the caller's listeners; nothing is returned.
        JsonObjectRequest categoryGroupRequest = new JsonObjectUTF8Request(requestUri.build().toString(), null,
                successListener, errorListener);
        MeiTianVolleyQueue.getInstance().addToRequestQueue(categoryGroupRequest);
    }

    /**
     * Default form, equivalent to getAllCategory(true, ...), so callers get the withCategory
     * filter unless they use the boolean overload.
     */
    public static void getAllCategory(Response.Listener<JSONObject>  successListener,
                                      Response.ErrorListener errorListener) {
        getAllCategory(true, successListener, errorListener);
    }
}
