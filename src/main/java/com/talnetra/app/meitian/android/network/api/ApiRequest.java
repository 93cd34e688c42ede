/*
 * Base Volley request for the JSON API that turns each HTTP response into an ApiResponse and hands
 * it to callback adapters. The constructor picks GET for a null body and POST with the body's JSON
 * text otherwise. parseNetworkResponse stores cookies, parses the body, sets success from the
 * "status" field, and then lets the subclass's fillResult add data and paging. getHeaders adds the
 * session cookie, the auth token and a JSON content type, and the static factories wrap
 * ObjectCallback and ListCallback as Volley listeners.
 */
package com.talnetra.app.meitian.android.network.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ApiRequest extends JsonRequest<ApiResponse> {

    protected ApiRequest(String url, JsonNode body, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        super(body == null ? Method.GET : Method.POST,
                url, body == null ? null : body.toString(), listener, errorListener);

        // Responses are never written to Volley's disk cache, so each call goes to the network.
        setShouldCache(false);
    }

    @Override
    protected Response<ApiResponse> parseNetworkResponse(NetworkResponse response) {
        // Cookies are saved before parsing, so a session change takes effect even if the body
        // fails to parse.
        VolleyManager.getInstance().storeCookies(response.headers);

        Response<ApiResponse> result;

        try {
            // The charset comes from the Content-Type header and defaults to utf-8. An unknown
            // charset name throws UnsupportedEncodingException, which is an IOException, so it
            // ends as a ParseError just like malformed JSON.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));

            // An empty cache entry is passed because caching is off for these requests.
            Cache.Entry entry = new Cache.Entry();

            JsonNode jsonNode = JsonUtils.parseTree(jsonString);

            ApiResponse apiResponse = buildResponse(jsonNode);
            fillResult(jsonNode, apiResponse);
            result = Response.success(apiResponse, entry);

        } catch (IOException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // Volley's base getHeaders returns an immutable empty map, so it is replaced with a
        // HashMap before anything is put into it.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        VolleyManager.getInstance().attachCookies(headers);

        VolleyManager.addAuthHeader(headers);

        headers.put("Content-Type", "application/json");

        return headers;
    }

    private ApiResponse buildResponse(JsonNode jsonNode) {
        ApiResponse apiResponse = new ApiResponse();

        JsonNode statusNode = jsonNode.get("status");
        // A missing or non-numeric "status" becomes -1 through asInt(-1), and only 0 counts as
        // success. The message is a fixed "success" or "failed", not text from the server.
        int statusValue = statusNode != null ? statusNode.asInt(-1) : -1;
        if (statusValue == 0) {
            apiResponse.success = true;
            apiResponse.message = "success";
        } else {
            apiResponse.success = false;
            apiResponse.message = "failed";
        }

        return apiResponse;
    }

    public static <T> Response.Listener<ApiResponse> successListener(final ObjectCallback<T> callback) {
        return new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                if (callback != null) {
                    // The data is cast to T without a check, so fillResult must store the type the
                    // callback expects; a mismatch only surfaces where the callback uses the
                    // value.
                    callback.onResult(response.success, response.message, (T) response.data);
                }
            }
        };
    }

    public static <T> Response.ErrorListener errorListener(final ObjectCallback<T> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null) {
                    // The VolleyError is turned into an ApiResponse, and the callback gets its
                    // success flag and message with null data.
                    ApiResponse response = ApiResponse.generateErrorResponse(volleyError);
                    callback.onResult(response.success, response.message, null);
                }
            }
        };
    }

    /**
     * Unlike the object variants, this listener and listErrorListener call the callback without a
     * null check, so the callback must not be null.
     */
    public static <T> Response.Listener<ApiResponse> listSuccessListener(final ListCallback<List<T>> callback) {
        return new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                callback.onResult(response.success, response.message, (List<T>) response.data, response.next);
            }
        };
    }

    public static <T> Response.ErrorListener listErrorListener(final ListCallback<List<T>> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ApiResponse response = ApiResponse.generateErrorResponse(volleyError);
                callback.onResult(response.success, response.message, null, null);
            }
        };
    }


    public static <T> Response.ErrorListener genericErrorListener(final ObjectCallback<T> callback) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null) {
                    ApiResponse response = ApiResponse.generateErrorResponse(volleyError);
                    callback.onResult(response.success, response.message, null);
                }
            }

        };
    }

    /**
     * Runs after buildResponse on the parsed body; subclasses fill data and next, in the ones
     * shown only when success is true.
     */
    protected abstract void fillResult(JsonNode jsonNode, ApiResponse response);
}
