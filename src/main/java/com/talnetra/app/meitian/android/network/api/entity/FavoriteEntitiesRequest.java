/*
 * Fetches one page of favorite entities, records them in the shared FavoriteStore and passes them
 * to a list callback. fetchFavoriteEntities builds the URL with an optional start cursor and
 * queues the request on VolleyManager. On a successful reply, fillResult copies the next cursor,
 * parses the result array, adds the entities to FavoriteStore and exposes the same list as data.
 */
package com.talnetra.app.meitian.android.network.api.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.application.FavoriteStore;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

public final class FavoriteEntitiesRequest extends ApiRequest {

    private FavoriteEntitiesRequest(String url, JsonNode data, com.android.volley.Response.Listener<ApiResponse> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(url, data, listener, errorListener);
    }

    @Override
    protected void fillResult(JsonNode body, ApiResponse apiResponse) {
        // A failed response leaves FavoriteStore untouched.
        if (apiResponse.success) {

            final JsonNode nextNode = body.get("next");
            if (nextNode != null) {
                apiResponse.next = nextNode.asText();
            }

            final JsonNode resultNode = body.get("result");
            if (resultNode != null) {
                final List<Entity> entities = JsonUtils.readList(resultNode, Entity.class);
                // This runs for every successful page, so paging through the list adds each page's
                // entities to the store. The same list object then becomes data.
                FavoriteStore.getInstance().addAll(entities);
                apiResponse.data = entities;
            }
        }
    }

    public static void fetchFavoriteEntities(String start, ListCallback<List<Entity>> callback) {
        final Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/entities/favorite");

        // A null or empty start omits the parameter and asks for the first page.
        if (!TextUtils.isEmpty(start)) {
            builder.appendQueryParameter("start", start);
        }

        final String url = builder.toString();

        FavoriteEntitiesRequest request = new FavoriteEntitiesRequest(url, null,
                listSuccessListener(callback),
                listErrorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }
}
