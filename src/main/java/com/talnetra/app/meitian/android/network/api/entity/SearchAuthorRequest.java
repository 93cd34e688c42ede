/*
 * Searches authors by a query string and returns the matches as one unpaged list. searchAuthors
 * adds the query as the param parameter and queues the request on VolleyManager. fillResult parses
 * the result array into entities and sets it as data.
 */
package com.talnetra.app.meitian.android.network.api.entity;

import android.net.Uri;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

public final class SearchAuthorRequest extends ApiRequest {

    private SearchAuthorRequest(String url, JsonNode data, com.android.volley.Response.Listener<ApiResponse> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(url, data, listener, errorListener);
    }

    @Override
    protected void fillResult(JsonNode body, ApiResponse apiResponse) {
        // A failed response leaves data unset.
        if (apiResponse.success) {

            // Only result is read, so apiResponse.next is never set and there is no paging.
            final JsonNode resultNode = body.get("result");
            if (resultNode != null) {
                final List<Entity> entities = JsonUtils.readList(resultNode, Entity.class);
                apiResponse.data = entities;
            }
        }
    }

    public static void searchAuthors(String query, ObjectCallback<List<Entity>> callback) {
        final Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/search/author");

        // Added on every call with no emptiness check, unlike the start cursor in paged requests.
        // Uri.Builder encodes the value, so "red shoe" becomes param=red%20shoe.
        builder.appendQueryParameter("param", query);

        final String url = builder.toString();

        SearchAuthorRequest request = new SearchAuthorRequest(url, null,
                successListener(callback), errorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }

}
