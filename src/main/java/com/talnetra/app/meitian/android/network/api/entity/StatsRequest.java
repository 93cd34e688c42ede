/*
 * Sends read, vote, favorite and share actions on an entity as POST requests and returns the
 * entity's updated Stats to an ObjectCallback. The four public methods drop entity types above 999
 * and otherwise pass on to sendEntityAction, which builds the URL and the JSON body and queues the
 * request. fillResult takes the Stats from result.stats of a successful response.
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

public final class StatsRequest extends ApiRequest {

    private StatsRequest(String url, JsonNode body, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {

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
     * The URL is apiPrefix + "/entity/" + action + "/" + entityType + "/" + entityId, so a vote on
     * id "abc" with type 3 posts to ".../entity/vote/3/abc". The body is always a JSON object,
     * even an empty one, so ApiRequest always sends it as POST.
     */
    private static void sendEntityAction(String entityId,
                                         int entityType,
                                         String action,
                                         boolean enable,
                                         String destination,
                                         JsonNode contextJson,
                                         final ObjectCallback<Stats> resultCallback) {

        String url = ApiUrls.newBuilder()
                .path(ApiUrls.apiPrefix + "/entity/" + action + "/" + entityType + "/" + entityId)
                .toString();

        User user = UserSession.getCurrentUser();
        ObjectNode requestJson = JsonUtils.getMapper().createObjectNode();

        // The crumb is sent only for a valid user who has one.
        if (user.isValidUser() && !TextUtils.isEmpty(user.getCrumb())) {
            requestJson.put("crumbValue", user.getCrumb());
        }

        // Each action adds its own field: vote sends 1 or 0, favorite sends set true or false,
        // share sends destination, and read adds none. The enable flag has no effect for read and
        // share.
        if (action.equals("vote")) {
            if (enable) {
                requestJson.put("vote", 1);
            } else {
                requestJson.put("vote", 0);
            }
        } else if (action.equals("favorite")) {

            if (enable) {
                requestJson.put("set", true);
            } else {
                requestJson.put("set", false);
            }

        } else if (action.equals("share")) {

            requestJson.put("destination", destination);
        }

        if (contextJson != null) {
            requestJson.set("context", contextJson);
        }

        final StatsRequest request = new StatsRequest(
                url, requestJson, successListener(resultCallback), errorListener(resultCallback));

        VolleyManager.getInstance().addRequest(request);

    }

    public static void markRead(String id,
                                int feedId,
                                JsonNode context,
                                final ObjectCallback<Stats> callback) {
        // For feedId 1000 or higher, the method returns without sending anything, and the callback
        // is never called.
        if (feedId > 999) {
            return;
        }

        sendEntityAction(id, feedId, "read", false, null, context, callback);
    }

    public static void vote(String id,
                            int feedId,
                            JsonNode context,
                            boolean up,
                            final ObjectCallback<Stats> callback) {
        // Same guard as markRead. Here up is sent as vote 1 and down as vote 0.
        if (feedId > 999) {
            return;
        }

        sendEntityAction(id, feedId, "vote", up, null, context, callback);

    }

    public static void favorite(String id,
                                int feedId,
                                JsonNode context,
                                boolean enable,
                                final ObjectCallback<Stats> callback) {
        // Same guard as markRead; enable decides whether set is true or false.
        if (feedId > 999) {
            return;
        }

        sendEntityAction(id, feedId, "favorite", enable, null, context, callback);

    }

    public static void share(String id,
                             int feedId,
                             JsonNode context,
                             String destination,
                             final ObjectCallback<Stats> callback) {

        // Same guard as markRead; destination is copied into the body unchanged.
        if (feedId > 999) {
            return;
        }

        sendEntityAction(id, feedId, "share", false, destination, context, callback);

    }

}
