/*
 * Fetches one page of entities from the trial reports endpoint as a GET request and passes the
 * Entity list and next-page cursor to a ListCallback. fetchTrialReports builds the URL and queues
 * the request, and fillResult reads "next" and "result" from a successful response.
 */
package com.talnetra.app.meitian.android.network.api.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

public final class TrialReportsRequest extends ApiRequest{

    private TrialReportsRequest(String url, JsonNode body, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {

        super(url, body, listener, errorListener);
    }

    @Override
    protected void fillResult(JsonNode jsonNode, ApiResponse response) {
        // Only a successful response is read. The "next" text is kept as the paging cursor and
        // "result" is read as a list of Entity, and either one is skipped if absent.
        if(response.success){
            JsonNode nextNode = jsonNode.get("next");
            if(nextNode!=null){
                response.next = nextNode.asText();
            }

            JsonNode resultNode = jsonNode.get("result");
            if(resultNode!=null){
                response.data = JsonUtils.readList(resultNode, Entity.class);
            }
        }
    }

    /**
     * The path has no id, only apiPrefix + "/trialReports". A non-empty next becomes the "start"
     * query parameter, and a null or empty next asks for the first page.
     */
    public static void fetchTrialReports(String next, final ListCallback<List<Entity>> callback) {

        Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/trialReports");
        if(!TextUtils.isEmpty(next)){
            builder.appendQueryParameter("start", next);
        }

        String url = builder.toString();

        TrialReportsRequest request = new TrialReportsRequest(url, null,
                ApiRequest.<Entity>listSuccessListener(callback),
                ApiRequest.<Entity>listErrorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }
}
