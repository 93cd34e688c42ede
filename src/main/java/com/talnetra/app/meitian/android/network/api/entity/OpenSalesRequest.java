/*
 * Fetches the open sales as one unpaged list and stamps each sale with how long ago its timestamp
 * was. fetchOpenSales queues a parameterless request on VolleyManager. On a successful reply,
 * fillResult parses the result array, fills in timeOffset on each fullSale and then sets the list
 * as data.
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

public final class OpenSalesRequest extends ApiRequest {

    private OpenSalesRequest(String url, JsonNode data, com.android.volley.Response.Listener<ApiResponse> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(url, data, listener, errorListener);
    }

    @Override
    protected void fillResult(JsonNode body, ApiResponse apiResponse) {
        // No next cursor is read, so the whole list arrives in one reply.
        if (apiResponse.success) {

            final JsonNode resultNode = body.get("result");
            if (resultNode != null) {
                final List<Entity> entities = JsonUtils.readList(resultNode, Entity.class);

                // Taken once, so all sales share one reference instant. For example, now 50,000
                // and a timestamp of 20,000 give a timeOffset of 30,000.
                long now = System.currentTimeMillis();
                for (Entity entity : entities) {
                    // Entities without a fullSale keep their fields as parsed.
                    if (entity.fullSale != null) {
                        entity.fullSale.timeOffset = now - entity.fullSale.timestamp;
                    }
                }

                apiResponse.data = entities;
            }
        }
    }

    public static void fetchOpenSales(ObjectCallback<List<Entity>> callback) {
        final Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/sales/open");

        final String url = builder.toString();

        OpenSalesRequest request = new OpenSalesRequest(url, null,
                successListener(callback), errorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }
}
