/*
 * Fetches the entities related to one entity, given its type and id, and parses the "result" array
 * into a list of Entity. fetchRelatedEntities builds the path, wraps the ObjectCallback in success
 * and error listeners, and queues the request through VolleyManager. There is no paging: no start
 * parameter is sent and no "next" value is read.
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
 * Get entities that're related to the entity.
 */
public final class RelatedEntitiesRequest extends ApiRequest {

    /**
     * Private, so fetchRelatedEntities is the only place that creates this request.
     */
    private RelatedEntitiesRequest(String url, JsonNode body, Listener<ApiResponse> listener,
            ErrorListener errorListener) {
        super(url, body, listener, errorListener);
    }

    /**
     * data is set only when the reply succeeded and contains a "result" key.
     */
    @Override
    protected void fillResponse(JsonNode jsonResponse, ApiResponse apiResponse) {
        if (apiResponse.success) {
            JsonNode resultNode = jsonResponse.get("result");
            if (resultNode != null) {
                // JsonUtils.readList reads every element of the array as an Entity.
                List<Entity> relatedEntities = JsonUtils.readList(resultNode, Entity.class);
                apiResponse.data = relatedEntities;
            }
        }
    }

    /**
     * Retrieves a list of entities that're related to this entity
     *
     * @param id       entity id
     * @param type     entity type
     */
    public static void fetchRelatedEntities(String id, int type, ObjectCallback<List<Entity>> listener) {
        // The type comes before the id: type 3 with id "7" gives /entities/related/3/7.
        String url = ApiUrls.newBuilder()
                .path(ApiUrls.apiPrefix + "/entities/related/" + type + "/" + id)
                .toString();
        // The object listeners pass data on as a whole, which here is the List<Entity>.
        ApiRequest apiRequest = new RelatedEntitiesRequest(url, null, objectSuccessListener(listener),
                objectErrorListener(listener));
        VolleyManager.getInstance().addRequest(apiRequest);
    }
}
