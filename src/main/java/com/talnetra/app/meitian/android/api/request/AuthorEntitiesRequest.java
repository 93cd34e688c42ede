/*
 * Fetches one page of the entities listed under an author id and turns the JSON reply into a list
 * of Entity objects. fetchAuthorEntities builds the URL, wraps the ListCallback in success and
 * error listeners and hands the request to VolleyManager. fillResponse then copies the reply's
 * "next" text and "result" array into the ApiResponse those listeners receive.
 */
package com.talnetra.app.meitian.android.api.request;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

/**
 * Get entities of an author.
 */
public final class AuthorEntitiesRequest extends ApiRequest {

    /**
     * Private, so fetchAuthorEntities is the only place that creates this request.
     */
    private AuthorEntitiesRequest(String url, JsonNode body, Listener<ApiResponse> listener,
            ErrorListener errorListener) {
        super(url, body, listener, errorListener);
    }

    /**
     * Writes nothing unless apiResponse.success is already true. An absent "next" or "result" key
     * leaves the matching field as it was, because JsonNode.get returns null for a missing key.
     */
    @Override
    protected void fillResponse(JsonNode jsonResponse, ApiResponse apiResponse) {
        if (apiResponse.success) {
            JsonNode nextNode = jsonResponse.get("next");
            if (nextNode != null) {
                apiResponse.next = nextNode.asText();
            }
            JsonNode resultNode = jsonResponse.get("result");
            if (resultNode != null) {
                // Each element of the result array is read as an Entity through
                // JsonUtils.readList.
                List<Entity> entities = JsonUtils.readList(resultNode, Entity.class);
                apiResponse.data = entities;
            }
        }
    }

    /**
     * Retrieves a list of entities of this author
     *
     * @param authorId id of the author
     */
    public static void fetchAuthorEntities(String authorId, String start, ListCallback<List<Entity>> listener) {
        Uri.Builder builder = ApiUrls.newBuilder()
                .path(ApiUrls.apiPrefix + "/entities/author/" + authorId);
        // TextUtils.isEmpty is true for both null and "", so either one sends no start parameter.
        // For example, start "abc" appends ?start=abc to the author path.
        if (!TextUtils.isEmpty(start)) {
            builder.appendQueryParameter("start", start);
        }
        String url = builder.toString();

        // The body is null, and the callback is reached only through the two listeners built from
        // it.
        ApiRequest apiRequest = new AuthorEntitiesRequest(url, null, listSuccessListener(listener),
                listErrorListener(listener));
        VolleyManager.getInstance().addRequest(apiRequest);
    }
}
