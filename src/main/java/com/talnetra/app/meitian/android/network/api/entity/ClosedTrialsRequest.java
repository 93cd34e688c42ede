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
 * Loads one page of closed trials. Instances are built only through fetchClosedTrials, since the
 * constructor is private.
 */
public final class ClosedTrialsRequest extends ApiRequest {

    private ClosedTrialsRequest(String url, JsonNode data, com.android.volley.q<ApiResponse> listener, com.android.volley.p errorListener) {
        super(url, data, listener, errorListener);
    }

    @Override
    protected void fillResult(JsonNode body, ApiResponse apiResponse) {
        // A failed response reads nothing from the body, so next and result keep whatever they
        // held.
        if (apiResponse.success) {

            final JsonNode nextNode = body.get("next");
            // A body without next leaves apiResponse.next unchanged.
            if (nextNode != null) {
                apiResponse.next = nextNode.asText();
            }

            final JsonNode resultNode = body.get("result");
            if (resultNode != null) {
                final List<Entity> entities = JsonUtils.parseList(resultNode, Entity.class);

                // One clock reading serves the whole page, so every trial's offset is measured
                // from the same instant.
                long now = System.currentTimeMillis();
                for (Entity entity : entities) {
                    if (entity.fullTrial != null) {
                        // This is local time minus the server timestamp. For example, now
                        // 1,000,500 and timestamp 1,000,000 give 500. Entities without a full
                        // trial keep their offset as parsed.
                        entity.fullTrial.timeOffset = now - entity.fullTrial.timestamp;
                    }
                }

                apiResponse.result = entities;
            }
        }
    }

    public static void fetchClosedTrials(String start, ListCallback<List<Entity>> callback) {
        final Uri.Builder builder = ApiUrls.builder().path(ApiUrls.baseUrl + "/trials/closed");

        // A null or empty start asks for the first page, and no start parameter is sent.
        if (!TextUtils.isEmpty(start)) {
            builder.appendQueryParameter("start", start);
        }

        final String url = builder.toString();

        ClosedTrialsRequest request = new ClosedTrialsRequest(url, null,
                listSuccessListener(callback),
                listErrorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }
}
