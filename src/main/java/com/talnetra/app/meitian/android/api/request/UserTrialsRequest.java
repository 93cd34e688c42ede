/*
 * Loads the user's trials from the /trials/user endpoint one page at a time, using the same
 * start/next cursor scheme as the other list requests. fetchUserTrials builds the URL and queues
 * the request on VolleyManager. fillResponse stores the next cursor, parses the result array into
 * Entity objects and stamps each full trial with its offset from the device clock before handing
 * the list back as data.
 */
package com.talnetra.app.meitian.android.api.request;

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

public final class UserTrialsRequest extends ApiRequest {

  private UserTrialsRequest(String apiUrl, JsonNode jsonNode, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
    super(apiUrl, jsonNode, listener, errorListener);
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
        List<Entity> trials = JsonUtils.readList(result, Entity.class);
        // One now value is read per page, so every trial in that page is measured against the same
        // instant.
        long now = System.currentTimeMillis();
        for (Entity trial : trials) {
          // Trials without a fullTrial stay in the list but get no offset. For the others,
          // timeOffset is now minus the entry's timestamp: now 1,000,000 and timestamp 940,000
          // give 60,000.
          if (trial.fullTrial != null) {
            trial.fullTrial.timeOffset = now - trial.fullTrial.timestamp;
          }
        }
        response.data = trials;
      }
    }
  }

  public static void fetchUserTrials(String next, ListCallback<List<Entity>> callback) {
    Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/trials/user");
    // An empty or null cursor omits start. Otherwise the cursor is sent unchanged as the start
    // query parameter.
    if (!TextUtils.isEmpty(next)) {
      builder.appendQueryParameter("start", next);
    }
    String url = builder.toString();

    ApiRequest request = new UserTrialsRequest(url, null, ApiRequest.listSuccessListener(callback), ApiRequest.listErrorListener(callback));
    VolleyManager.getInstance().addRequest(request);
  }
}
