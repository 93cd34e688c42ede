/*
 * Fetches the user's trial application stats from the /trialApplication/stats/user endpoint and
 * hands them back unparsed. fetchTrialStats builds the URL and queues the request on VolleyManager
 * with ApiRequest's object listeners. fillResponse passes the raw result node through as the data,
 * leaving interpretation to the callback.
 */
package com.talnetra.app.meitian.android.network.trial.application;

import android.net.Uri;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;

public final class TrialStatsRequest extends ApiRequest {

  private TrialStatsRequest(String url, JsonNode requestInput, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
    super(url, requestInput, listener, errorListener);
  }

  @Override
  protected void fillResponse(JsonNode jsonNode, ApiResponse response) {
    if (response.success) {
      // JsonNode.get returns null for a missing key, so a successful reply without result sets
      // data to null.
      response.data = jsonNode.get("result");
    }
  }

  public static void fetchTrialStats(ObjectCallback<JsonNode> callback) {
    Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/trialApplication/stats/user");
    String url = builder.toString();

    ApiRequest request = new TrialStatsRequest(url, null,
        ApiRequest.objectSuccessListener(callback), ApiRequest.objectErrorListener(callback));
    VolleyManager.getInstance().addRequest(request);
  }
}
