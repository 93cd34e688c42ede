/*
 * Posts a user action (read, vote, favorite or share) on one entity and returns the entity's
 * updated stats through an ObjectCallback. The public methods check the entity type and name the
 * action. sendAction builds the path from the action, type and id, fills a JSON body with the
 * optional crumb, the action-specific fields and the context, and queues the request. fillResponse
 * maps result.stats into a Stats object.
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

public final class EntityActionRequest extends ApiRequest {

    private EntityActionRequest(String url, JsonNode requestObject, Response.Listener<ApiResponse> responseListener,
                                Response.ErrorListener errorListener) {
        super(url, requestObject, responseListener, errorListener);
    }

    @Override
    protected void fillResponse(JsonNode resultNode, ApiResponse response) {
        // Stats come from result.stats. If either level is missing, data stays null and the
        // callback still sees success.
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

    private static void sendAction(String entityId, int entityType, String action, boolean state,
                                   String subAction, JsonNode context, ObjectCallback<Stats> callback) {
        // Example: action "vote", type 3 and id "42" give apiPrefix + "/entity/vote/3/42" on
        // baseHost.
        String path = ApiUrls.apiPrefix + "/entity/" + action + "/" + entityType + "/" + entityId;
        String url = ApiUrls.newBuilder().path(path).toString();

        User loginUser = UserManager.getCurrentUser();
        // The body is always a JSON object, even when nothing is added, so every action goes out
        // as a POST.
        ObjectNode data = JsonUtils.getMapper().createObjectNode();
        // crumbValue is sent only for a valid user with a non-empty crumb. Otherwise the key is
        // absent.
        if (loginUser.isValidUser() && !TextUtils.isEmpty(loginUser.getCrumb())) {
            data.put("crumbValue", loginUser.getCrumb());
        }

        // state is read only for vote (1 or 0) and favorite (set true or false), and subAction
        // only for share, as destination. read sends just the crumb and context.
        if (action.equals("vote")) {
            if (state) {
                data.put("vote", 1);
            } else {
                data.put("vote", 0);
            }
        } else if (action.equals("favorite")) {
            if (state) {
                data.put("set", true);
            } else {
                data.put("set", false);
            }
        } else if (action.equals("share")) {
            data.put("destination", subAction);
        }

        if (context != null) {
            // The body is turned into a string when the request is constructed below, so later
            // changes to context are not sent.
            data.set("context", context);
        }

        EntityActionRequest request = new EntityActionRequest(url, data, objectSuccessListener(callback),
                objectErrorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }

    public static void markRead(String entityId, int entityType, JsonNode context, ObjectCallback<Stats> callback) {
        // Types above 999 are skipped without queuing anything, so the callback is never called.
        if (entityType <= 999) {
            sendAction(entityId, entityType, "read", false, null, context, callback);
        }
    }

    public static void setVote(String entityId, int entityType, JsonNode context, boolean value,
                               ObjectCallback<Stats> callback) {
        // Same type limit. false is sent as vote 0, not -1.
        if (entityType <= 999) {
            sendAction(entityId, entityType, "vote", value, null, context, callback);
        }
    }

    public static void setFavorite(String entityId, int entityType, JsonNode context, boolean value,
                                   ObjectCallback<Stats> callback) {
        if (entityType <= 999) {
            sendAction(entityId, entityType, "favorite", value, null, context, callback);
        }
    }

    public static void share(String entityId, int entityType, JsonNode context,
                             String destination, ObjectCallback<Stats> callback) {
        // state is ignored for share; only destination is added.
        if (entityType <= 999) {
            sendAction(entityId, entityType, "share", false, destination, context, callback);
        }
    }

}
