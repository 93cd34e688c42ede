/*
 * Submits a trial application form for a target entity. applyForTrial copies the filled fields of
 * an ApplyTrialTable, plus optional context and the current user's crumb, into a JSON body and
 * queues the request on VolleyManager. Of the requests in this package group it is the only one
 * that pairs successListener with genericErrorListener instead of errorListener.
 */
package com.talnetra.app.meitian.android.trial;

import android.text.TextUtils;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.ApplyTrialTable;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.io.File;

public class TrialApplyRequest extends ApiRequest{
    /**
     * The constructor is protected, unlike the private ones of the channel and comment requests,
     * so a subclass can build this request.
     */
    protected TrialApplyRequest(String url, JsonNode body, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        super(url, body, listener, errorListener);
    }

    @Override
    protected void fillResult(JsonNode node, ApiResponse response) {

    }

    public static void applyForTrial(ApplyTrialTable applyTrialTable, JsonNode context,String targetId, ObjectCallback<Entity> callback){
        String url = ApiUrls
                .newBuilder()
                .path(ApiUrls.apiPrefix + File.separator + "trailApplication/apply/" + targetId).toString();
        ObjectNode body = JsonUtils.getMapper().createObjectNode();
        if (context != null) {
            body.set("context", context);
        }
        User currentUser=UserSession.getCurrentUser();
        // crumbValue is added only for a valid user with a non-empty crumb.
        if(currentUser.isValidUser()){
            if(!TextUtils.isEmpty(currentUser.getCrumb())){
                body.put("crumbValue",currentUser.getCrumb());
            }
        }
        // Text fields are sent only when non-empty, so a blank name or city is left out rather
        // than sent as an empty string.
        if(!TextUtils.isEmpty(applyTrialTable.name)){
            body.put("name", applyTrialTable.name);
        }
        if(!TextUtils.isEmpty(applyTrialTable.phoneNumber)){
            body.put("phoneNumber", applyTrialTable.phoneNumber);
        }
        if(!TextUtils.isEmpty(applyTrialTable.province)){
            body.put("province", applyTrialTable.province);
        }
        if(!TextUtils.isEmpty(applyTrialTable.city)){
            body.put("city", applyTrialTable.city);
        }
        if(!TextUtils.isEmpty(applyTrialTable.address)){
            body.put("address", applyTrialTable.address);
        }
        if(!TextUtils.isEmpty(applyTrialTable.declaration)){
            body.put("declaration", applyTrialTable.declaration);
        }
        // -1 marks an unset gender or birth year, and that key is then left out, while 0 or any
        // other value is sent. Gender is cast to short, so Jackson's put(String, short) overload
        // stores it.
        if(-1!=applyTrialTable.gender){
            body.put("gender", (short)applyTrialTable.gender);
        }
        if(-1!=applyTrialTable.yearOfBirth){
            body.put("yearOfBirth", applyTrialTable.yearOfBirth);
        }
        ApiRequest applyForTrialRequest=new TrialApplyRequest(url,body,successListener(callback),genericErrorListener(callback));
        VolleyManager.getInstance().addRequest(applyForTrialRequest);
    }
}
