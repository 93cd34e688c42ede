package com.talnetra.app.meitian.android.network.api.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.network.api.ApiResponse;
import com.talnetra.app.meitian.android.network.api.ApiUrls;
import com.talnetra.app.meitian.android.network.api.ListCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.JsonUtils;

import java.util.List;

/**
 * Loads one page of reports for a trial, with no time offset step.
 */
public final class TrialReportsRequest2 extends ApiRequest {

    private TrialReportsRequest2(String url, JsonNode data, com.android.volley.q<ApiResponse> listener, com.android.volley.p errorListener) {
        super(url, data, listener, errorListener);
    }

    @Override
    protected void fillResult(JsonNode body, ApiResponse apiResponse) {
        // On failure nothing from the body is read.
        if (apiResponse.success) {

            final JsonNode nextNode = body.get("next");
            if (nextNode != null) {
                // asText stores the cursor as a string whatever its JSON type. A missing next
                // leaves the field unchanged.
                apiResponse.next = nextNode.asText();
            }

            final JsonNode resultNode = body.get("result");
            // A missing result leaves result unset, not an empty list.
            if (resultNode != null) {
                final List<Entity> entities = JsonUtils.parseList(resultNode, Entity.class);
                apiResponse.result = entities;
            }
        }
    }

    public static void fetchTrialReports(String trialId, String start, ListCallback<List<Entity>> callback) {
        // trialId is concatenated into the path as is, and a null id becomes "null".
        final Uri.Builder builder = ApiUrls.builder().path(ApiUrls.baseUrl + "/trialReports/trial/" + trialId);

        // A null or empty start fetches the first page.
        if (!TextUtils.isEmpty(start)) {
            builder.appendQueryParameter("start", start);
        }

        final String url = builder.toString();

        TrialReportsRequest2 request = new TrialReportsRequest2(url, null,
                listSuccessListener(callback),
                listErrorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }
}
