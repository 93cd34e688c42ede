/*
 * Requests the author ranking list from a fixed path and parses its "result" array into a list of
 * Entity for a ListCallback. The reply is not paged here: there is no start parameter and no
 * "next" field is read.
 */
package com.talnetra.app.meitian.android.api.request;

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
 * Get Author Ranking
 */
public class AuthorRankingRequest extends ApiRequest {

    /**
     * Protected rather than private, which lets EntityRankingRequest in the same package build
     * one.
     */
    protected AuthorRankingRequest(String url, JsonNode body, Listener<ApiResponse> listener,
            ErrorListener errorListener) {
        super(url, body, listener, errorListener);
    }

    /**
     * Only a successful reply that has a "result" key sets data; apiResponse.next is never written
     * here.
     */
    @Override
    protected void fillResponse(JsonNode jsonResponse, ApiResponse apiResponse) {
        if (apiResponse.success) {
            JsonNode resultNode = jsonResponse.get("result");
            if (resultNode != null) {
                List<Entity> entities = JsonUtils.readList(resultNode, Entity.class);
                apiResponse.data = entities;
            }
        }
    }

    /**
     * Takes no arguments, so every call requests the same URL; the result arrives only through the
     * listener.
     */
    public static void fetchAuthorRanking(ListCallback<List<Entity>> listener) {
        String url = ApiUrls.newBuilder()
                .path(ApiUrls.apiPrefix + "/authors/discovery/rankingList")
                .toString();

        ApiRequest apiRequest = new AuthorRankingRequest(url, null, listSuccessListener(listener),
                listErrorListener(listener));
        VolleyManager.getInstance().addRequest(apiRequest);
    }

}
