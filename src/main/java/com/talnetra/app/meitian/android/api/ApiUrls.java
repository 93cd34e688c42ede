/*
 * Holds the API host and the path prefix that request classes join into URLs.
 */
package com.talnetra.app.meitian.android.api;

import android.net.Uri;

public final class ApiUrls {

    public static String baseHost = "http://api.backend.example";

    public static String apiPrefix = "/api/v2";

    /**
     * Joined once at class load, so later edits to baseHost or apiPrefix do not update it.
     */
    public static String baseUrl = baseHost + apiPrefix;

    public static Uri.Builder newBuilder() {
        return Uri.parse(baseHost).buildUpon();
    }

}
