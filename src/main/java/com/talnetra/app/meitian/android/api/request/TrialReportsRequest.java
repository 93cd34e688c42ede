/*
 * Fetches one page of reports for a trial id and parses them into Entity objects for a
 * ListCallback. fetchTrialReports joins the trial id into the path, adds start only when it is
 * non-empty, and queues the request through VolleyManager. fillResponse copies the reply's "next"
 * text and the parsed "result" list onto the ApiResponse.
 */
package com.talnetra.app.meitian.android.api.request;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

/**
 * Get trial reports.
 */
public final class TrialReportsRequest extends ApiRequest {

    /**
     * Private, so fetchTrialReports is the only way to construct this request.
     */
    private TrialReportsRequest(String url, JsonNode body, Listener<ApiResponse> listener,
            ErrorListener errorListener) {
        super(url, body, listener, errorListener);
    }

    /**
     * Skips all parsing when success is false; "next" and "result" are each optional.
     */
    @Override
    protected void fillResponse(JsonNode jsonResponse, ApiResponse apiResponse) {
        if (apiResponse.success) {
            JsonNode nextNode = jsonResponse.get("next");
            if (nextNode != null) {
                apiResponse.next = nextNode.asText();
            }
            JsonNode resultNode = jsonResponse.get("result");
            if (resultNode != null) {
                // Each report is read as an Entity through JsonUtils.readList.
                List<Entity> trialReports = JsonUtils.readList(resultNode, Entity.class);
                apiResponse.data = trialReports;
            }
        }
    }

    /**
     * Retrieves a list of reports of this trial
     *
     * @param trialId  id of the trial
     */
    public static void fetchTrialReports(String trialId, String start, ListCallback<List<Entity>> listener) {
        // For example, trialId "9" gives /trialReports/trial/9 after ApiUrls.apiPrefix.
        Uri.Builder builder = ApiUrls.newBuilder()
                .path(ApiUrls.apiPrefix + "/trialReports/trial/" + trialId);
        // TextUtils.isEmpty covers null and "", and in both cases no start parameter is sent.
        if (!TextUtils.isEmpty(start)) {
            builder.appendQueryParameter("start", start);
        }
        String url = builder.toString();
        ApiRequest apiRequest = new TrialReportsRequest(url, null, listSuccessListener(listener),
                listErrorListener(listener));
        VolleyManager.getInstance().addRequest(apiRequest);
    }
}
