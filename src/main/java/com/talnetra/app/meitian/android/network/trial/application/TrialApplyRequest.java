/*
 * Submits a trial application form for one trial. submitTrialApplication copies only the filled-in
 * fields of the ApplyTrialTable into a JSON body, adds the optional context and the user's crumb,
 * and queues the request on VolleyManager. Failures go to ApiRequest.conflictErrorListener instead
 * of the objectErrorListener the other requests here use. fillResponse parses nothing, so the
 * success path carries whatever data the response already holds.
 */
package com.talnetra.app.meitian.android.network.trial.application;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talnetra.app.meitian.android.models.UserManager;
import com.talnetra.app.meitian.android.models.datamodels.ApplyTrialTable;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.io.File;

public class TrialApplyRequest extends ApiRequest {

  protected TrialApplyRequest(String url, JsonNode requestInput, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
    super(url, requestInput, listener, errorListener);
  }

  @Override
  protected void fillResponse(JsonNode jsonNode, ApiResponse response) {
  }

  public static void submitTrialApplication(ApplyTrialTable applicationInfo,
                                       JsonNode context, String trialId, ObjectCallback<Entity> callback) {
    Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + File.separator + "trailApplication/apply/" + trialId);
    String url = builder.toString();

    // The body keys are context, crumbValue, the form fields, gender and yearOfBirth. Each is
    // added only when its check passes.
    ObjectNode requestNode = JsonUtils.getMapper().createObjectNode();

    if (null != context) {
      requestNode.set("context", context);
    }
    User user = UserManager.getCurrentUser();
    // crumbValue is sent only for a valid user with a non-empty crumb.
    if (user.isValidUser() && !TextUtils.isEmpty(user.getCrumb())) {
      requestNode.put("crumbValue", user.getCrumb());
    }

    // Each text field is sent only when non-null and non-empty. A blank field is omitted, never
    // sent as "".
    if (!TextUtils.isEmpty(applicationInfo.name)) {
      requestNode.put("name", applicationInfo.name);
    }
    if (!TextUtils.isEmpty(applicationInfo.phoneNumber)) {
      requestNode.put("phoneNumber", applicationInfo.phoneNumber);
    }
    if (!TextUtils.isEmpty(applicationInfo.province)) {
      requestNode.put("province", applicationInfo.province);
    }
    if (!TextUtils.isEmpty(applicationInfo.city)) {
      requestNode.put("city", applicationInfo.city);
    }
    if (!TextUtils.isEmpty(applicationInfo.address)) {
      requestNode.put("address", applicationInfo.address);
    }
    if (!TextUtils.isEmpty(applicationInfo.declaration)) {
      requestNode.put("declaration", applicationInfo.declaration);
    }
    // -1 marks an unset gender or birth year, and such a field is left out of the body. gender is
    // narrowed to a short before being stored, so the body holds e.g. "gender":1.
    if (-1 != applicationInfo.gender) {
      requestNode.put("gender", (short)applicationInfo.gender);
    }
    if (-1 != applicationInfo.yearOfBirth.intValue()) {
      requestNode.put("yearOfBirth", applicationInfo.yearOfBirth);
    }

    ApiRequest request = new TrialApplyRequest(url, requestNode,
        ApiRequest.objectSuccessListener(callback), ApiRequest.conflictErrorListener(callback));
    VolleyManager.getInstance().addRequest(request);
  }
}
