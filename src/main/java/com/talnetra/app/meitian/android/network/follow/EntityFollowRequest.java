/*
 * Pages through followed entities at the /entities/follow endpoint, using the start/next cursor
 * pattern. fetchFollowedEntities builds the URL, wraps the callback in ApiRequest's list listeners
 * and queues the request on VolleyManager. fillResponse copies the server's next cursor onto the
 * response and parses the result array into Entity objects as the data.
 */
package com.talnetra.app.meitian.android.network.follow;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

public final class EntityFollowRequest extends ApiRequest {

  private EntityFollowRequest(String url, JsonNode requestInput, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
    super(url, requestInput, listener, errorListener);
  }

  @Override
  protected void fillResponse(JsonNode jsonNode, ApiResponse response) {
    if (response.success) {
      JsonNode next = jsonNode.get("next");
      if (next != null) {
        response.next = next.asText();
      }

      JsonNode result = jsonNode.get("result");
      if (result != null) {
        response.data = JsonUtils.readList(result, Entity.class);
      }
    }
  }

  public static void fetchFollowedEntities(String next, ListCallback<List<Entity>> callback) {
    Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/entities/follow");
    // An empty or null cursor omits start and asks for the first page; any other value is sent
    // unchanged.
    if (!TextUtils.isEmpty(next)) {
      builder.appendQueryParameter("start", next);
    }
    String url = builder.toString();

    ApiRequest request = new EntityFollowRequest(url, null,
        ApiRequest.listSuccessListener(callback), ApiRequest.listErrorListener(callback));
    VolleyManager.getInstance().addRequest(request);
  }
}
