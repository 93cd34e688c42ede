/*
 * Submits a trial report for one trial: a title, the user's crumb, an optional context and a flat
 * media array built from the report's steps. submitTrialReport assembles that JSON body and queues
 * the request on VolleyManager with ApiRequest's object listeners. fillResponse parses nothing, so
 * the callback gets no parsed Entity from this class.
 */
package com.talnetra.app.meitian.android.network.trial.application;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talnetra.app.meitian.android.applytrial.TrialItem;
import com.talnetra.app.meitian.android.models.UserManager;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.io.File;
import java.util.List;

public class TrialReportSubmitRequest extends ApiRequest {

  protected TrialReportSubmitRequest(String url, JsonNode requestInput, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
    super(url, requestInput, listener, errorListener);
  }

  @Override
  protected void fillResponse(JsonNode jsonNode, ApiResponse response) {
  }

  public static void submitTrialReport(String title, List<TrialItem> steps,
                                       JsonNode context, String trialId, ObjectCallback<Entity> callback) {
    Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + File.separator + "trailReport/submit/trial/" + trialId);
    String url = builder.toString();

    ObjectNode requestNode = JsonUtils.getMapper().createObjectNode();
    // An empty or null title omits the key instead of sending "".
    if (!TextUtils.isEmpty(title)) {
      requestNode.put("title", title);
    }
    User user = UserManager.getCurrentUser();
    if (user.isValidUser() && !TextUtils.isEmpty(user.getCrumb())) {
      requestNode.put("crumbValue", user.getCrumb());
    }
    if (null != context) {
      requestNode.set("context", context);
    }
    // The steps are flattened into one array in step order, each step's text first and then its
    // media. For example, steps [{text "a", media [m1]}, {text "", media [m2, m3]}] give [text
    // "a", m1, m2, m3].
    ArrayNode mediaNode = JsonUtils.getMapper().createArrayNode();
    for (int index = 0; index < steps.size(); index++) {
      // A fresh node is built for every step but added only when that step has text, so steps
      // without text contribute only their media.
      ObjectNode customNode = JsonUtils.getMapper().createObjectNode();
      TrialItem item = steps.get(index);

      if (!TextUtils.isEmpty(item.text)) {
        //create custom node for text
        customNode.put("mimeType", "text/plain");
        customNode.put("value", item.text);
        mediaNode.add(customNode);
      }

      // Media nodes are added as-is, and a step whose mediaNodes is null contributes none.
      if (null != item.mediaNodes) {
        for (JsonNode node : item.mediaNodes) {
          mediaNode.add(node);
        }
      }
    }

    // media is always present, as an empty array when no step yields text or media.
    requestNode.set("media", mediaNode);

    ApiRequest request = new TrialReportSubmitRequest(url, requestNode,
        ApiRequest.objectSuccessListener(callback), ApiRequest.objectErrorListener(callback));
    VolleyManager.getInstance().addRequest(request);
  }
}
