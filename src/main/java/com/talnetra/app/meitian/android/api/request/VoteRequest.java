/*
 * Sends an up or down vote on one entity as a JSON POST and returns the entity's updated stats,
 * read from result.stats, through an ObjectCallback. The body carries the vote, plus the crumb and
 * context when present.
 */
package com.talnetra.app.meitian.android.api.request;

import android.text.TextUtils;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talnetra.app.meitian.android.models.UserManager;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.util.JsonUtils;

public final class VoteRequest extends ApiRequest {

    private VoteRequest(String url, JsonNode requestObject, Response.Listener<ApiResponse> responseListener,
                        Response.ErrorListener errorListener) {
        super(url, requestObject, responseListener, errorListener);
    }

    @Override
    protected void fillResponse(JsonNode resultNode, ApiResponse response) {
        // A missing result or stats leaves data null while the callback still reports success.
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

    public static void vote(String entityId, int entityType, boolean up, JsonNode context, ObjectCallback<Stats> callback) {
        // Same path shape as the vote action in EntityActionRequest, but no entity type limit is
        // applied here.
        String path = ApiUrls.apiPrefix + "/entity/vote/" + entityType + "/" + entityId;
        String url = ApiUrls.newBuilder().path(path).toString();

        User loginUser = UserManager.getCurrentUser();
        // The non-null body makes this a POST even when both crumb and context are absent.
        ObjectNode data = JsonUtils.getMapper().createObjectNode();
        // crumbValue is added only for a valid user with a non-empty crumb.
        if (loginUser.isValidUser() && !TextUtils.isEmpty(loginUser.getCrumb())) {
            data.put("crumbValue", loginUser.getCrumb());
        }

        // A down vote is sent as -1 here, while EntityActionRequest.setVote sends 0 for false.
        if (up) {
            data.put("vote", 1);
        } else {
            data.put("vote", -1);
        }

        // The body is serialised when the request is constructed, so later edits to context are
        // not sent.
        if (context != null) {
            data.set("context", context);
        }

        VoteRequest request = new VoteRequest(url, data, objectSuccessListener(callback),
                objectErrorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }
}
