/*
 * Fetches the detail of a single entity, given its type and id, and parses the "result" object
 * into one Entity. When that entity has a fullSale, its timeOffset is set from the device clock.
 * The request is queued through VolleyManager, and the outcome goes to an ObjectCallback<Entity>.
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

/**
 * Entity detail request
 */
public final class EntityDetailRequest extends ApiRequest {

    /**
     * Private, so fetchEntityDetail is the only place that builds this request.
     */
    private EntityDetailRequest(String url, JsonNode body, Listener<ApiResponse> listener,
            ErrorListener errorListener) {
        super(url, body, listener, errorListener);
    }

    /**
     * A failed reply, or a reply with no "result" key, leaves apiResponse.data unset.
     */
    @Override
    protected void fillResponse(JsonNode jsonResponse, ApiResponse apiResponse) {
        if (apiResponse.success) {
            JsonNode resultNode = jsonResponse.get("result");
            if (resultNode != null) {
                // fromNode reads one object here, unlike the list requests, which read an array.
                Entity entity = JsonUtils.fromNode(resultNode, Entity.class);

                // Calculate time offset.
                if (entity.fullSale != null) {
                    // Example: currentTimeMillis 50,000 and a fullSale timestamp of 49,000 give a
                    // timeOffset of 1,000. An entity without a fullSale gets no offset.
                    entity.fullSale.timeOffset = System.currentTimeMillis() - entity.fullSale.timestamp;
                }
                apiResponse.data = entity;
            }
        }
    }

    /**
     * Retrieves an entity's detail.
     */
    public static void fetchEntityDetail(String id, int type, ObjectCallback<Entity> listener) {
        // The type comes before the id: type 3 with id "42" gives /entity/3/42.
        String url = ApiUrls.newBuilder()
                .path(ApiUrls.apiPrefix + "/entity/" + type + "/" + id)
                .toString();
        // The object listeners are used because data holds a single Entity rather than a list.
        ApiRequest apiRequest = new EntityDetailRequest(url, null, objectSuccessListener(listener),
                objectErrorListener(listener));
        VolleyManager.getInstance().addRequest(apiRequest);
    }
}
