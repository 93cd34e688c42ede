/*
 * Fetches one page of features, parsed as entities, and hands them to a list callback.
 * fetchFeatures adds an optional start cursor to a fixed path and queues the request on
 * VolleyManager. On a successful reply, fillResult copies the next cursor and the parsed result
 * list into the ApiResponse.
 */
package com.talnetra.app.meitian.android.network.api.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

public final class FeaturesRequest extends ApiRequest {

    private FeaturesRequest(String url, JsonNode data, com.android.volley.Response.Listener<ApiResponse> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(url, data, listener, errorListener);
    }

    @Override
    protected void fillResult(JsonNode body, ApiResponse apiResponse) {
        // A failed response sets neither next nor data.
        if (apiResponse.success) {

            final JsonNode nextNode = body.get("next");
            // A reply without next leaves apiResponse.next unset; get returns null only for an
            // absent key.
            if (nextNode != null) {
                apiResponse.next = nextNode.asText();
            }

            final JsonNode resultNode = body.get("result");
            if (resultNode != null) {
                final List<Entity> entities = JsonUtils.readList(resultNode, Entity.class);
                apiResponse.data = entities;
            }
        }
    }

    public static void fetchFeatures(String start, ListCallback<List<Entity>> callback) {
        final Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/features");

        // A null or empty start omits the parameter and asks for the first page; start "40" adds
        // ?start=40.
        if (!TextUtils.isEmpty(start)) {
            builder.appendQueryParameter("start", start);
        }

        final String url = builder.toString();

        FeaturesRequest request = new FeaturesRequest(url, null,
                listSuccessListener(callback),
                listErrorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }
}
