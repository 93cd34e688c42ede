/*
 * Reads one entity's stats with a GET request and delivers them as a Stats object through an
 * ObjectCallback. The type and id go into the URL path.
 */
package com.talnetra.app.meitian.android.api.request;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.util.JsonUtils;

public final class StatsRequest extends ApiRequest {

    private StatsRequest(String url, JsonNode requestObject,
                         Response.Listener<ApiResponse> responseListener, Response.ErrorListener errorListener) {
        super(url, requestObject, responseListener, errorListener);
    }

    @Override
    protected void fillResponse(JsonNode resultNode, ApiResponse response) {
        // The Stats object comes from result.stats. If either is missing, data stays null while
        // the callback is told success.
        if (response.success) {
            JsonNode entityNode = resultNode.get("result");
            if (entityNode != null) {
                JsonNode statsNode = entityNode.get("stats");
                if (statsNode != null) {
                    Stats stats = JsonUtils.fromNode(statsNode, Stats.class);
                    response.data = stats;
                }
            }
        }
    }

    public static void loadStats(String entityId, int entityType, ObjectCallback<Stats> callback) {
        // Example: type 2 and id "abc" give apiPrefix + "/entity/stats/2/abc". Unlike the action
        // requests, there is no limit on the type.
        String path = ApiUrls.apiPrefix + "/entity/stats/" + entityType + "/" + entityId;
        String url = ApiUrls.newBuilder().path(path).toString();

        // A null body makes this a GET with no crumb or context.
        StatsRequest request = new StatsRequest(url, null, objectSuccessListener(callback),
                objectErrorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }
}
