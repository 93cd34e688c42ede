/*
 * Requests the featured trial reports from a fixed path and parses the "result" array into a list
 * of Entity. The request is queued through VolleyManager, and the list goes to an ObjectCallback
 * rather than a ListCallback. There is no paging: no start parameter is sent and no "next" value
 * is read.
 */
package com.talnetra.app.meitian.android.api.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

/**
 * Get discovered (featured) trial reports.
 */
public final class FeaturedTrialReportsRequest extends ApiRequest {

    /**
     * Private, so fetchFeaturedTrialReports is the only place this request is built.
     */
    private FeaturedTrialReportsRequest(String url, JsonNode body, Listener<ApiResponse> listener,
            ErrorListener errorListener) {
        super(url, body, listener, errorListener);
    }

    /**
     * On success with a "result" key, data becomes the parsed list; otherwise data is left unset.
     */
    @Override
    protected void fillResponse(JsonNode jsonResponse, ApiResponse apiResponse) {
        if (apiResponse.success) {
            JsonNode resultNode = jsonResponse.get("result");
            if (resultNode != null) {
                List<Entity> entities = JsonUtils.readList(resultNode, Entity.class);
                apiResponse.data = entities;
            }
        }
    }

    /**
     * Retrieves a list of discovered (featured) trial reports.
     */
    public static void fetchFeaturedTrialReports(ObjectCallback<List<Entity>> listener) {
        // Takes no arguments, so every call targets the same URL.
        String url = ApiUrls.newBuilder()
                .path(ApiUrls.apiPrefix + "/place/trialReport/featured")
                .toString();
        // The object listeners pass data on as a whole, which here is the List<Entity>.
        ApiRequest apiRequest = new FeaturedTrialReportsRequest(url, null, objectSuccessListener(listener),
                objectErrorListener(listener));
        VolleyManager.getInstance().addRequest(apiRequest);
    }
}
