/*
 * Fetches one page of the user's favorited entities and parses it into a list of Entity. Each
 * parsed page is also added to the shared FavoriteStore instance. fetchFavoriteEntities adds an
 * optional start parameter and queues the request through VolleyManager. fillResponse fills next
 * and data for the ListCallback and, in the same step, feeds the same entities into the store.
 */
package com.talnetra.app.meitian.android.api.request;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.application.FavoriteStore;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

/**
 * Get a list of favorite entities.
 */
public final class FavoriteEntitiesRequest extends ApiRequest {

    /**
     * Private, so fetchFavoriteEntities is the only way to create this request.
     */
    private FavoriteEntitiesRequest(String url, JsonNode body, Listener<ApiResponse> listener,
            ErrorListener errorListener) {
        super(url, body, listener, errorListener);
    }

    @Override
    protected void fillResponse(JsonNode jsonResponse, ApiResponse apiResponse) {
        // A failed response writes nothing, including to FavoriteStore.
        if (apiResponse.success) {
            // An absent "next" key leaves apiResponse.next as it was.
            JsonNode nextNode = jsonResponse.get("next");
            if (nextNode != null) {
                apiResponse.next = nextNode.asText();
            }

            JsonNode resultNode = jsonResponse.get("result");
            if (resultNode != null) {
                // The same list object is later assigned to apiResponse.data, so the store and the
                // callback receive the same entities.
                List<Entity> entities = JsonUtils.readList(resultNode, Entity.class);

                // Cache the favorites to record user's favorites.
                FavoriteStore.getInstance().addAll(entities);

                // The store is updated before data is set. A reply without a "result" key adds
                // nothing to the store.
                apiResponse.data = entities;
            }
        }
    }

    /**
     * Retrieves a list of entities which been favorited by the user
     */
    public static void fetchFavoriteEntities(String start, ListCallback<List<Entity>> listener) {
        // There is no user id in the path; the request targets /entities/favorite under
        // ApiUrls.apiPrefix.
        Uri.Builder builder = ApiUrls.newBuilder()
                .path(ApiUrls.apiPrefix + "/entities/favorite");
        // TextUtils.isEmpty treats null and "" alike, and in both cases no start parameter is
        // sent.
        if (!TextUtils.isEmpty(start)) {
            builder.appendQueryParameter("start", start);
        }
        String url = builder.toString();

        ApiRequest apiRequest = new FavoriteEntitiesRequest(url, null, listSuccessListener(listener),
                listErrorListener(listener));
        VolleyManager.getInstance().addRequest(apiRequest);
    }
}
