/*
 * Holds the server address, version path, paging query keys and status and result key names that
 * the task classes inherit.
 */
package com.talnetra.app.meitian.android.tasks;

public abstract class BaseTask {
    public final static String RESPONSE_STATUS = "status";

    public final static String RESPONSE_RESULT = "result";

    public final static String PARAM_START = "start";
    public final static String PARAM_LIMIT = "limit";
    public final static String PARAM_FILTER = "filter";

    public static String REQUEST_BASE_URL = "http://api.dailyreads.example";
    public static String REQUEST_API_VERSION = "/api/v1";
    /**
     * Subclasses replace this path with their own through path(), so only the scheme and host
     * survive.
     */
    public static String REQUEST_URL = REQUEST_BASE_URL + REQUEST_API_VERSION;
}
