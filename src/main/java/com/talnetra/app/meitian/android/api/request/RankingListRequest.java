/*
 * Fetches the ranking list with a GET request and hands the raw result JSON node to an
 * ObjectCallback without mapping it to model classes.
 */
package com.talnetra.app.meitian.android.api.request;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;

public final class RankingListRequest extends ApiRequest {

    private RankingListRequest(String url, JsonNode requestObject, Response.Listener<ApiResponse> responseListener,
                               Response.ErrorListener errorListener) {
        super(url, requestObject, responseListener, errorListener);
    }

    @Override
    protected void fillResponse(JsonNode resultNode, ApiResponse response) {

        // data is the result node itself, whatever its shape. A missing result gives success with
        // null data.
        if (response.success) {
            JsonNode entitiesNode = resultNode.get("result");
            if (entitiesNode != null) {
                response.data = entitiesNode;
            }
        }
    }

    public static void loadRankingList(ObjectCallback<JsonNode> callback) {
        // The path is fixed, with no query parameters or paging.
        String path = ApiUrls.apiPrefix + "/search/rankingList";
        String url = ApiUrls.newBuilder().path(path).toString();
        // The null body makes this a GET. The callback's type parameter matches the JsonNode
        // stored in data.
        RankingListRequest request = new RankingListRequest(url, null, objectSuccessListener(callback),
                objectErrorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }
}
