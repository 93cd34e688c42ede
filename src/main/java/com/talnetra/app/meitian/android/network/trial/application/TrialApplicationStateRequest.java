/*
 * Asks the server for the user's application state on one trial and reports it as an Integer.
 * fetchApplicationState puts the trial id in the path and queues the request on VolleyManager with
 * ApiRequest's object listeners. fillResponse always yields a number, with 0 as the default.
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

public final class TrialApplicationStateRequest extends ApiRequest {

  private TrialApplicationStateRequest(String url, JsonNode requestInput, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
    super(url, requestInput, listener, errorListener);
  }

  @Override
  protected void fillResponse(JsonNode jsonNode, ApiResponse response) {
    // Data is set to 0 first, so the callback gets 0 when the call failed, the body is null, or
    // result.state is missing. For example, result {"state":2} yields 2.
    response.data = 0;
    if (response.success && null != jsonNode) {
      JsonNode resultNode = jsonNode.get("result");
      if (null != resultNode) {
        JsonNode stateNode = resultNode.get("state");
        if (null != stateNode) {
          // asInt converts the node to an int; a value it cannot read as a number comes out as 0.
          response.data = stateNode.asInt();
        }
      }
    }
  }

  public static void fetchApplicationState(String trialId, ObjectCallback<Integer> callback) {
    Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/trialApplication/state/trial/" + trialId);
    String url = builder.toString();

    TrialApplicationStateRequest request = new TrialApplicationStateRequest(url, null,
        ApiRequest.objectSuccessListener(callback), ApiRequest.objectErrorListener(callback));
    VolleyManager.getInstance().addRequest(request);
  }
}
