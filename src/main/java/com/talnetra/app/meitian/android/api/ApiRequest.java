/*
 * Base class for the app's JSON API calls. A subclass passes a URL and an optional JSON body, and
 * the body alone decides between GET and POST. Volley hands the raw reply to parseNetworkResponse,
 * which stores the reply's cookies, decodes the bytes and reads the status field into a fresh
 * ApiResponse. It then lets the subclass's fillResponse add data and next. getHeaders sends the
 * stored cookies and the auth header with each request. The static listener factories turn an
 * ApiResponse or a VolleyError into an ObjectCallback or ListCallback call, so callers only see a
 * success flag, a message, data and, for lists, a next value.
 */
package com.talnetra.app.meitian.android.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ApiRequest extends JsonRequest<ApiResponse> {

    protected ApiRequest(final String url, final JsonNode requestObject, Response.Listener<ApiResponse> responseListener,
                         Response.ErrorListener errorListener) {
        // A null body means a GET with no body. Any JSON node is serialised once with toString and
        // sent as a POST body, so the body is fixed when the request is built.
        super(requestObject == null ? Method.GET : Method.POST, url, requestObject == null ? null : requestObject
                .toString(), responseListener, errorListener);

        // Volley's cache is skipped for these requests, so each call goes to the network.
        setShouldCache(false);
    }

    @Override
    protected Response<ApiResponse> parseNetworkResponse(NetworkResponse response) {
        // Cookies are stored before the body is parsed, so they are kept even when the body is not
        // valid JSON.
        VolleyManager.getInstance().storeCookies(response.headers);

        Response<ApiResponse> result;
        try {
            // The charset comes from the Content-Type header and falls back to utf-8 when the
            // header names none. An unknown charset name throws UnsupportedEncodingException,
            // which the IOException catch turns into a ParseError.
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers,
                    "utf-8"));

            Cache.Entry entry = new Cache.Entry();
            JsonNode node = JsonUtils.parseTree(parsed);
            ApiResponse apiResponse = buildResponse(node);
            // fillResponse runs after buildResponse, so subclasses can test response.success
            // before reading result or next.
            fillResponse(node, apiResponse);
            result = Response.success(apiResponse, entry);
        } catch (IOException e) {
            // A parse failure goes to the error listener, not the success listener.
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        // Volley's default headers are an empty immutable map, so an empty result is replaced by a
        // HashMap before anything is put into it.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        VolleyManager.getInstance().attachCookies(headers);
        VolleyManager.addAuthHeader(headers);
        // Content-Type is put last, so it replaces any value the two calls above stored under that
        // exact key.
        headers.put("Content-Type", "application/json");

        return headers;
    }

    /**
     * Only a status of 0 means success. For example, {"status":0} or {"status":"0"} gives success
     * with message "success". {"status":3}, a missing status, or a value asInt cannot read (it
     * falls back to -1) gives "failed".
     */
    private ApiResponse buildResponse(JsonNode node) {
        ApiResponse response = new ApiResponse();

        JsonNode statusNode = node.get("status");
        int status = statusNode != null ? statusNode.asInt(-1) : -1;
        if (status == 0) {
            response.success = true;
            response.message = "success";
        } else {
            response.success = false;
            response.message = "failed";
        }

        return response;
    }

    /**
     * Each concrete request copies payload fields from the parsed body into data and next here. It
     * is called for failed statuses too.
     */
    protected abstract void fillResponse(JsonNode resultNode, ApiResponse response);

    /**
     * The cast to T is unchecked, so a wrong data type only shows up where the callback uses it. A
     * status-0 reply with no data set is still reported as success with null data. A null callback
     * makes the listener do nothing.
     */
    public static <T> Response.Listener<ApiResponse> objectSuccessListener(final ObjectCallback<T> callback) {
        return new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                if (callback != null) {
                    if (response.success) {
                        callback.onResult(true, response.message, (T) response.data);
                    } else {
                        callback.onResult(false, response.message, null);
                    }
                }
            }
        };
    }

    /**
     * Every VolleyError, including a ParseError from parseNetworkResponse, reaches the callback as
     * false with "failed". The error's details are dropped.
     */
    public static <T> Response.ErrorListener objectErrorListener(final ObjectCallback<T> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onResult(false, "failed", null);
                }
            }
        };
    }

    /**
     * Success needs both status 0 and a List in data. Otherwise, for example a status-0 reply with
     * no result field, the callback gets false with the message already set ("success") and null
     * data and next.
     */
    public static <T> Response.Listener<ApiResponse> listSuccessListener(final ListCallback<List<T>> callback) {
        return new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                if (callback != null) {
                    if (response.success && response.data instanceof List) {
                        callback.onResult(true, response.message, (List<T>) response.data, response.next);
                    } else {
                        callback.onResult(false, response.message, null, null);
                    }
                }
            }
        };
    }

    public static <T> Response.ErrorListener listErrorListener(final ListCallback<List<T>> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onResult(false, "failed", null, null);
                }
            }
        };
    }

    public static <T> Response.ErrorListener conflictErrorListener(final ObjectCallback<T> callback) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // An HTTP 409 response is reported as "alreadapply"
                    if (error == null || error.networkResponse == null
                            || HttpURLConnection.HTTP_CONFLICT != error.networkResponse.statusCode) {
                        callback.onResult(false, "failed", null);
                    } else {
                        callback.onResult(false, "alreadapply", null);
                    }
                }
            }
        };
    }

}
