/*
 * Sends a follow or unfollow change for one author and returns the author's updated stats.
 * setFollow puts the author id in the path and builds a JSON body holding the user's crumb when
 * available, the set flag and an optional context node. It then queues the request on
 * VolleyManager with ApiRequest's object listeners. fillResponse digs the stats object out of
 * result and converts it to a Stats instance.
 */
package com.talnetra.app.meitian.android.network.follow;

import android.net.Uri;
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

public final class AuthorFollowRequest extends ApiRequest {

  private AuthorFollowRequest(String url, JsonNode requestInput, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
    super(url, requestInput, listener, errorListener);
  }

  @Override
  protected void fillResponse(JsonNode jsonNode, ApiResponse response) {
    // Only result.stats is parsed. A reply lacking result or stats leaves data unset even when
    // success is true.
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

  public static void setFollow(String authorId, boolean set, JsonNode context,
                               ObjectCallback<Stats> callback) {
    // authorId is concatenated into the path as given. For example, id "42" gives
    // .../author/follow/42.
    Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/author/follow/" + authorId);
    String url = builder.toString();

    // crumbValue is included only for a valid user with a non-empty crumb. Otherwise the body
    // carries just set and any context.
    User user = UserManager.getCurrentUser();
    ObjectNode requestNode = JsonUtils.getMapper().createObjectNode();
    if (user.isValidUser() && !TextUtils.isEmpty(user.getCrumb())) {
      requestNode.put("crumbValue", user.getCrumb());
    }

    // set is always sent as a JSON boolean, whatever else is omitted.
    requestNode.put("set", set);
    // A null context leaves the key out entirely rather than sending a JSON null.
    if (context != null) {
      requestNode.set("context", context);
    }

    ApiRequest request = new AuthorFollowRequest(url, requestNode,
        ApiRequest.objectSuccessListener(callback), ApiRequest.objectErrorListener(callback));
    VolleyManager.getInstance().addRequest(request);
  }
}
