/*
 * Posts an up or down vote for an entity and returns its updated Stats to an ObjectCallback.
 * sendVote builds the URL and the JSON body and queues the request, and fillResult reads
 * result.stats from a successful response.
 */
package com.talnetra.app.meitian.android.network.api.entity;

import android.text.TextUtils;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.util.JsonUtils;

public final class VoteRequest extends ApiRequest {

    private VoteRequest(String url, JsonNode body, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {

        super(url, body, listener, errorListener);
    }

    @Override
    protected void fillResult(JsonNode jsonNode, ApiResponse response) {

        // When either result or stats is absent, data is not set.
        if (response.success) {

            JsonNode result = jsonNode.get("result");

            if (result != null) {
                JsonNode stats = result.get("stats");

                if (stats != null) {
                    response.data = JsonUtils.fromNode(stats, Stats.class);
                }

            }
        }
    }

    /**
     * The path is apiPrefix + "/entity/vote/" + feedId + "/" + id, so id "abc" with feedId 3 gives
     * ".../entity/vote/3/abc". No range check on feedId is made here, unlike StatsRequest.vote.
     */
    public static void sendVote(String id, int feedId, boolean up, JsonNode contextNode,
                                final ObjectCallback<Stats> resultCallback) {

        String url = ApiUrls.newBuilder()
                .path(ApiUrls.apiPrefix + "/entity/vote/" + feedId + "/" + id)
                .toString();

        User user = UserSession.getCurrentUser();
        ObjectNode body = JsonUtils.getMapper().createObjectNode();

        // The crumb is sent only for a valid user who has one.
        if (user.isValidUser() && !TextUtils.isEmpty(user.getCrumb())) {
            body.put("crumbValue", user.getCrumb());
        }

        // An up vote sends 1 and a down vote sends -1, whereas StatsRequest.vote sends 0 for a
        // down vote.
        if (up) {
            body.put("vote", 1);
        } else {
            body.put("vote", -1);
        }

        if (contextNode != null) {
            body.set("context", contextNode);
        }

        VoteRequest voteRequest = new VoteRequest(url, body,
                successListener(resultCallback),
                errorListener(resultCallback));

        VolleyManager.getInstance().addRequest(voteRequest);

    }
}
