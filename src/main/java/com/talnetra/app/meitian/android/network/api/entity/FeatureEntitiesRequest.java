/*
 * Fetches one page of entities that belong to a feature and hands them to a list callback.
 * fetchFeatureEntities puts the feature id into the path, adds an optional start cursor and queues
 * the request on VolleyManager. On a successful reply, fillResult sets next from the reply's next
 * field and data from the parsed result array.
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

public final class FeatureEntitiesRequest extends ApiRequest {

    private FeatureEntitiesRequest(String url, JsonNode data, com.android.volley.Response.Listener<ApiResponse> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(url, data, listener, errorListener);
    }

    @Override
    protected void fillResult(JsonNode body, ApiResponse apiResponse) {
        // A failed response sets neither next nor data.
        if (apiResponse.success) {

            final JsonNode nextNode = body.get("next");
            // Only an absent key is skipped; get returns null just in that case.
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

    public static void fetchFeatureEntities(String featureId, String start, ListCallback<List<Entity>> callback) {
        // featureId is concatenated as given, so "7" gives apiPrefix + "/entities/feature/7".
        final Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/entities/feature/" + featureId);

        // A null or empty start leaves the query empty and fetches the first page.
        if (!TextUtils.isEmpty(start)) {
            builder.appendQueryParameter("start", start);
        }

        final String url = builder.toString();

        FeatureEntitiesRequest request = new FeatureEntitiesRequest(url, null,
                listSuccessListener(callback),
                listErrorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }
}
