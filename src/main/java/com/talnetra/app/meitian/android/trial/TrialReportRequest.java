/*
 * Submits a trial report for a target entity and returns the created report entity.
 * submitTrialReport builds a JSON body with optional title, crumb and context, flattens the report
 * items into one media array, and queues the request on VolleyManager with listeners wrapping the
 * callback. fillResult parses the reply's "result" object into an Entity.
 */
package com.talnetra.app.meitian.android.trial;

import android.text.TextUtils;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talnetra.app.meitian.android.applytrial.TrialItem;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.io.File;
import java.util.List;

public class TrialReportRequest extends ApiRequest{

    protected TrialReportRequest(String url, JsonNode body, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
        super(url, body, listener, errorListener);
    }

    /**
     * The reply's result is the new report entity, which the caller opens.
     */
    @Override
    protected void fillResult(JsonNode node, ApiResponse response) {
        // A failed reply, or one without "result", leaves data unset.
        if (response.success && node.get("result") != null) {
            response.data = JsonUtils.fromNode(node.get("result"), Entity.class);
        }
    }

    public static void submitTrialReport(String title, List<TrialItem> reportList, JsonNode context,String targetId, ObjectCallback<Entity> callback){
        String url = ApiUrls
                .newBuilder()
                .path(ApiUrls.apiPrefix + File.separator + "trailReport/submit/trial/" + targetId).toString();
        ObjectNode body = JsonUtils.getMapper().createObjectNode();
        if(!TextUtils.isEmpty(title)){
            body.put("title",title);
        }
        User currentUser=UserSession.getCurrentUser();
        // crumbValue is added only for a valid user with a non-empty crumb.
        if(currentUser.isValidUser()){
            if(!TextUtils.isEmpty(currentUser.getCrumb())){
                body.put("crumbValue",currentUser.getCrumb());
            }
        }
        if (context != null) {
            body.set("context", context);
        }
        // Items are flattened in order, each giving its text entry first and then its media nodes.
        // Items {text "a", media [m1]} and {text "", media [m2, m3]} give [a-text, m1, m2, m3].
        // reportList must not be null, since its size is read.
        ArrayNode reportArrayNode=JsonUtils.getMapper().createArrayNode();
        for(int i=0;i< reportList.size();i++){
            // A fresh object is made for each item but added only when the item has text, so a
            // media-only item adds no text entry.
            ObjectNode reportObjectNode=JsonUtils.getMapper().createObjectNode();
            TrialItem trialReport=reportList.get(i);
            if(!TextUtils.isEmpty(trialReport.text)){
                reportObjectNode.put("mimeType","text/plain");
                reportObjectNode.put("value",trialReport.text);
                reportArrayNode.add(reportObjectNode);
            }
            List<JsonNode> jsonNodeList=trialReport.mediaNodes;
            // An item whose mediaNodes is null adds no media.
            if(jsonNodeList!=null) {
                for (JsonNode mediaNode : jsonNodeList) {
                    reportArrayNode.add(mediaNode);
                }
            }
        }
        body.set("media", reportArrayNode);
        TrialReportRequest reportRequest=new TrialReportRequest(url,body,successListener(callback),errorListener(callback));
        VolleyManager.getInstance().addRequest(reportRequest);
    }
}
