/*
 * Fetches the featured trial reports as one unpaged list. fetchFeaturedTrialReports builds a fixed
 * URL with no parameters and queues the request on VolleyManager. fillResult parses the result
 * array into entities and sets it as data.
 */
package com.talnetra.app.meitian.android.network.api.entity;

import android.net.Uri;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

public final class FeaturedTrialReportsRequest extends ApiRequest {

    private FeaturedTrialReportsRequest(String url, JsonNode data, com.android.volley.Response.Listener<ApiResponse> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(url, data, listener, errorListener);
    }

    @Override
    protected void fillResult(JsonNode body, ApiResponse apiResponse) {
        // No next cursor is read here, so apiResponse.next is never set by this request, unlike
        // the paged requests.
        if (apiResponse.success) {
            final JsonNode resultNode = body.get("result");
            // A missing result key leaves data unset, as does a failed response.
            if (resultNode != null) {
                final List<Entity> entities = JsonUtils.readList(resultNode, Entity.class);
                apiResponse.data = entities;
            }
        }
    }

    public static void fetchFeaturedTrialReports(ObjectCallback<List<Entity>> callback) {
        // With no query parameters, every call asks for the same resource.
        final Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/place/trialReport/featured");

        final String url = builder.toString();

        // Plain result listeners deliver the whole list at once through ObjectCallback.
        FeaturedTrialReportsRequest request = new FeaturedTrialReportsRequest(url, null,
                successListener(callback), errorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }
}
