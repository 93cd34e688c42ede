/*
 * Fetches one page of entities for a given author and hands them to a list callback.
 * fetchAuthorEntities builds the URL from the author id and an optional start cursor, attaches
 * list listeners and queues the request on the shared VolleyManager. When the reply arrives,
 * fillResult copies the next cursor and the parsed entity list into the ApiResponse.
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

public final class AuthorEntitiesRequest extends ApiRequest {

    /**
     * Private, so requests are only created through fetchAuthorEntities.
     */
    private AuthorEntitiesRequest(String url, JsonNode data, com.android.volley.Response.Listener<ApiResponse> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(url, data, listener, errorListener);
    }

    @Override
    protected void fillResult(JsonNode body, ApiResponse apiResponse) {
        // On a failed response neither next nor data is set.
        if (apiResponse.success) {

            final JsonNode nextNode = body.get("next");
            // Jackson's get returns null only when the key is absent, so a reply without next
            // leaves apiResponse.next unset.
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

    public static void fetchAuthorEntities(String authorId, String start, ListCallback<List<Entity>> callback) {
        // authorId is concatenated into the path as given, so "12" gives apiPrefix +
        // "/entities/author/12".
        final Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/entities/author/" + authorId);

        // A null or empty start omits the parameter and asks for the first page; start "20" adds
        // ?start=20.
        if (!TextUtils.isEmpty(start)) {
            builder.appendQueryParameter("start", start);
        }

        final String url = builder.toString();

        AuthorEntitiesRequest request = new AuthorEntitiesRequest(url, null,
                listSuccessListener(callback),
                listErrorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }
}
