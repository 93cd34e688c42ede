/*
 * Fetches a single entity by type and id and records how long ago its sale timestamp was.
 * fetchSaleEntity builds the path and queues the request on VolleyManager. On a successful reply,
 * fillResult parses the result object as one Entity, sets fullSale.timeOffset when a fullSale is
 * present, and stores the entity as data.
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

public final class SaleEntityRequest extends ApiRequest {

    private SaleEntityRequest(String url, JsonNode data, com.android.volley.Response.Listener<ApiResponse> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(url, data, listener, errorListener);
    }

    @Override
    protected void fillResult(JsonNode body, ApiResponse apiResponse) {
        // A failed response, or one without a result key, leaves data unset.
        if (apiResponse.success) {
            final JsonNode resultNode = body.get("result");
            if (resultNode != null) {
                // result is read as a single object with fromNode, not as a list with readList.
                final Entity entity = JsonUtils.fromNode(resultNode, Entity.class);

                if (entity.fullSale != null) {
                    // With one entity, the clock is read inline; now 8,000 and a timestamp of
                    // 6,500 give a timeOffset of 1,500.
                    entity.fullSale.timeOffset = System.currentTimeMillis() - entity.fullSale.timestamp;
                }

                apiResponse.data = entity;
            }
        }
    }

    public static void fetchSaleEntity(String id, int type, ObjectCallback<Entity> callback) {
        // type comes before id in the path. A type of 3 with id "42" gives baseUrl +
        // "/entity/3/42".
        final Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/entity/" + type + "/" + id);

        final String url = builder.toString();

        SaleEntityRequest request = new SaleEntityRequest(url, null,
                successListener(callback), errorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }

}
