/*
 * Searches entities by a query string and returns one page of matches to a list callback.
 * searchEntities adds an optional start cursor and the query, then queues the request on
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

public final class SearchEntityRequest extends ApiRequest {

    private SearchEntityRequest(String url, JsonNode data, com.android.volley.Response.Listener<ApiResponse> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(url, data, listener, errorListener);
    }

    @Override
    protected void fillResult(JsonNode body, ApiResponse apiResponse) {
        // A failed response sets neither next nor data.
        if (apiResponse.success) {

            final JsonNode nextNode = body.get("next");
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

    public static void searchEntities(String query, String start, ListCallback<List<Entity>> callback) {
        final Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/search/entity");

        // A null or empty start omits the cursor and fetches the first page of matches.
        if (!TextUtils.isEmpty(start)) {
            builder.appendQueryParameter("start", start);
        }

        // Appended after start, so a later page looks like ?start=20&param=shoe. The first page
        // has only ?param=shoe.
        builder.appendQueryParameter("param", query);

        final String url = builder.toString();

        SearchEntityRequest request = new SearchEntityRequest(url, null,
                listSuccessListener(callback),
                listErrorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }
}
