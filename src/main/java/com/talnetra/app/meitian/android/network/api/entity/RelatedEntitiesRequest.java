/*
 * Fetches entities related to a given id and type as one unpaged list. fetchRelatedEntities puts
 * both values into the path and queues the request on VolleyManager. fillResult parses the result
 * array and sets it as data.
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

public final class RelatedEntitiesRequest extends ApiRequest {

    private RelatedEntitiesRequest(String url, JsonNode data, com.android.volley.Response.Listener<ApiResponse> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(url, data, listener, errorListener);
    }

    @Override
    protected void fillResult(JsonNode body, ApiResponse apiResponse) {
        // A failed response leaves data unset.
        if (apiResponse.success) {

            // Only result is read; any next field in the reply is ignored, so apiResponse.next
            // stays unset.
            final JsonNode resultNode = body.get("result");
            if (resultNode != null) {
                final List<Entity> entities = JsonUtils.readList(resultNode, Entity.class);
                apiResponse.data = entities;
            }
        }
    }

    /**
     * Takes no start cursor, so callers get whatever single list the server returns for this id
     * and type.
     */
    public static void fetchRelatedEntities(String id, int type, ObjectCallback<List<Entity>> callback) {
        // type precedes id in the path. A type of 3 with id "42" gives baseUrl +
        // "/entities/related/3/42".
        final Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/entities/related/" + type + "/" + id);

        final String url = builder.toString();

        // Uses the plain listeners, matching the ObjectCallback that receives the whole list.
        RelatedEntitiesRequest request = new RelatedEntitiesRequest(url, null,
                successListener(callback), errorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }
}
