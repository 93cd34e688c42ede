/*
 * Fetches the focused trial list in one request that carries no body. fetchFocusedTrials builds
 * the URL, wraps the callback in ApiRequest's object listeners and queues the request on the
 * shared VolleyManager instance. fillResponse then turns the reply's result array into a list of
 * Entity and stores it as the response data for the success listener to pass on.
 */
package com.talnetra.app.meitian.android.api.request;

import android.net.Uri;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

public final class FocusedTrialsRequest extends ApiRequest {

  private FocusedTrialsRequest(String apiUrl, JsonNode jsonNode, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
    super(apiUrl, jsonNode, listener, errorListener);
  }

  @Override
  protected void fillResponse(JsonNode jsonNode, ApiResponse response) {
    if (response.success) {
      JsonNode result = jsonNode.get("result");
      if (result != null) {
        List<Entity> trials = JsonUtils.readList(result, Entity.class);
        response.data = trials;
      }
    }
  }

  /**
   * Takes no paging cursor, unlike the list requests beside it, and fillResponse reads no next
   * field, so one call yields one list.
   */
  public static void fetchFocusedTrials(ObjectCallback<List<Entity>> callback) {
    Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/place/trial/focus");
    String url = builder.toString();

    ApiRequest request = new FocusedTrialsRequest(url, null,
        ApiRequest.objectSuccessListener(callback), ApiRequest.objectErrorListener(callback));
    VolleyManager.getInstance().addRequest(request);
  }
}
