/*
 * Extends Volley's JSON object request so the reply body is decoded as UTF-8 whatever charset the
 * headers name. The response headers go to the shared queue for session-cookie tracking before
 * parsing. Each outgoing request gets the session cookie and the auth header added to its headers.
 */
package com.talnetra.app.meitian.android.tasks;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.talnetra.app.meitian.android.application.MeiTianVolleyQueue;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A JsonObjectRequest that reads the reply as UTF-8 and carries the session cookie and auth header.
 */
public class JsonObjectUTF8Request extends JsonObjectRequest {

    public JsonObjectUTF8Request(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Runs before parsing, so the headers are passed on even when the body later fails to
        // parse.
        MeiTianVolleyQueue.getInstance().checkSessionCookie(response.headers);
        try {
            // The charset is fixed to UTF-8; the Content-Type charset is not consulted.
            String json = new String(response.data, "UTF-8");
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Either failure becomes a ParseError, so the error listener is called instead of the
            // listener.
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new HashMap is built so entries can be added without touching the map that super
        // returns.
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        MeiTianVolleyQueue.getInstance().addSessionCookie(headers);
        MeiTianVolleyQueue.addAuthInHeader(headers);
        return headers;
    }
}
