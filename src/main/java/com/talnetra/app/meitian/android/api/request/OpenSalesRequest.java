/*
 * Requests the open sales list from a fixed path and parses "result" into a list of Entity. For
 * each entity that has a fullSale, fillResponse stores the gap between the device clock and the
 * sale's parsed timestamp as timeOffset. The list goes to an ObjectCallback; there is no paging
 * and no "next" value.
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
 * Get ongoing sales.
 */
public final class OpenSalesRequest extends ApiRequest {

    /**
     * Private, so fetchOpenSales is the only way to build this request.
     */
    private OpenSalesRequest(String url, JsonNode body, Listener<ApiResponse> listener,
            ErrorListener errorListener) {
        super(url, body, listener, errorListener);
    }

    /**
     * A failed reply, or one with no "result" key, leaves data unset and computes no offsets.
     */
    @Override
    protected void fillResponse(JsonNode jsonResponse, ApiResponse apiResponse) {
        if (apiResponse.success) {
            JsonNode resultNode = jsonResponse.get("result");
            if (resultNode != null) {
                List<Entity> entities = JsonUtils.readList(resultNode, Entity.class);

                // Calculate time offset.
                long now = System.currentTimeMillis();
                // now is read once before the loop, so every sale in the reply is measured against
                // the same instant.
                for (Entity entity : entities) {
                    if (entity.fullSale != null) {
                        // Example: now 8,000 and a timestamp of 7,250 give a timeOffset of 750.
                        // Entities without a fullSale are skipped.
                        entity.fullSale.timeOffset = now - entity.fullSale.timestamp;
                    }
                }
                apiResponse.data = entities;
            }
        }
    }

    /**
     * Retrieves a list of ongoing sales.
     */
    public static void fetchOpenSales(ObjectCallback<List<Entity>> listener) {
        // Takes no arguments, so every call targets the same URL.
        String url = ApiUrls.newBuilder()
                .path(ApiUrls.apiPrefix + "/sales/open")
                .toString();
        ApiRequest apiRequest = new OpenSalesRequest(url, null, objectSuccessListener(listener),
                objectErrorListener(listener));
        VolleyManager.getInstance().addRequest(apiRequest);
    }
}
