/*
 * Builds the URL for a numbered entity ranking list and queues a request whose reply is parsed
 * into a list of Entity for a ListCallback. The queued object comes from AuthorRankingRequest's
 * protected constructor, so AuthorRankingRequest.fillResponse does the parsing.
 */
package com.talnetra.app.meitian.android.api.request;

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
 * Get Entity Ranking
 */
public class EntityRankingRequest extends ApiRequest {

    /**
     * Reads "result" into a list of Entity when the reply succeeded; "next" is not read.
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
     * rankingId is appended as the last path segment: rankingId 5 gives
     * /entities/discovery/rankingList/5 after ApiUrls.apiPrefix.
     */
    public static void fetchEntityRanking(int rankingId, ListCallback<List<Entity>> listener) {
        String url = ApiUrls.newBuilder()
                .path(ApiUrls.apiPrefix + "/entities/discovery/rankingList/" + rankingId)
                .toString();

        // The request itself is sent through AuthorRankingRequest, which parses the same result shape.
        ApiRequest apiRequest = new AuthorRankingRequest(url, null, listSuccessListener(listener),
                listErrorListener(listener));

        System.out.println(url);
        VolleyManager.getInstance().addRequest(apiRequest);
    }

    protected EntityRankingRequest() {
        super(null, null, null, null);
    }

}
