/*
 * Fetches one page of closed sales with a GET request and delivers the entity list and the reply's
 * next value to a ListCallback. There is no filter besides the optional start.
 */
package com.talnetra.app.meitian.android.api.request;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

public final class ClosedSalesRequest extends ApiRequest {

    private ClosedSalesRequest(String url, JsonNode requestObject, Response.Listener<ApiResponse> responseListener,
                               Response.ErrorListener errorListener) {
        super(url, requestObject, responseListener, errorListener);
    }

    @Override
    protected void fillResponse(JsonNode resultNode, ApiResponse response) {

        // Replies that are not status 0 skip mapping, so the callback gets false with null data
        // and null next.
        if (response.success) {
            JsonNode nextNode = resultNode.get("next");
            if (nextNode != null) {
                // asText turns any node into text: 15 gives "15" and a JSON null gives "null".
                response.next = nextNode.asText();
            }

            JsonNode entitiesNode = resultNode.get("result");
            if (entitiesNode != null) {
                // If result is absent, data stays null and listSuccessListener turns the reply
                // into a failure.
                List<Entity> entities = JsonUtils.readList(entitiesNode, Entity.class);
                response.data = entities;
            }
        }
    }

    public static void loadClosedSales(String start, ListCallback<List<Entity>> callback) {
        Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/sales/closed");
        // start is sent only when it is non-empty. Otherwise the URL has no query string.
        if (!TextUtils.isEmpty(start)) {
            builder.appendQueryParameter("start", start);
        }
        String url = builder.toString();

        ClosedSalesRequest request = new ClosedSalesRequest(url, null, listSuccessListener(callback),
                listErrorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }
}
