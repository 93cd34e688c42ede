package com.talnetra.app.meitian.android.network.api.entity;

import android.net.Uri;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.network.api.ApiResponse;
import com.talnetra.app.meitian.android.network.api.ApiUrls;
import com.talnetra.app.meitian.android.network.api.ResultCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.JsonUtils;

import java.util.List;

/**
 * Fetches the featured trial reports in a single response. Nothing is paged and no next is read.
 */
public final class FeaturedTrialReportsRequest extends ApiRequest {

    private FeaturedTrialReportsRequest(String url, JsonNode data, com.android.volley.q<ApiResponse> listener, com.android.volley.p errorListener) {
        super(url, data, listener, errorListener);
    }

    @Override
    protected void fillResult(JsonNode body, ApiResponse apiResponse) {
        // Only a successful response fills result. Any other response leaves it as it was.
        if (apiResponse.success) {
            final JsonNode resultNode = body.get("result");
            if (resultNode != null) {
                // No time offsets are computed here, unlike the trial list requests.
                final List<Entity> entities = JsonUtils.parseList(resultNode, Entity.class);
                apiResponse.result = entities;
            }
        }
    }

    /**
     * This takes no cursor or id, so every call requests the same URL.
     */
    public static void fetchFeaturedTrialReports(ResultCallback<List<Entity>> callback) {
        final Uri.Builder builder = ApiUrls.builder().path(ApiUrls.baseUrl + "/place/trialReport/featured");

        final String url = builder.toString();

        // Plain result listeners deliver the whole list at once through ResultCallback.
        FeaturedTrialReportsRequest request = new FeaturedTrialReportsRequest(url, null,
                successListener(callback), errorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }
}
