/*
 * Searches authors by keyword with a GET request and delivers the parsed result array as a list of
 * Entity through an ObjectCallback. The reply's next field is never read, so this search has no
 * paging.
 */
package com.talnetra.app.meitian.android.api.request;

import android.net.Uri;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

public final class AuthorSearchRequest extends ApiRequest {

    private AuthorSearchRequest(String url, JsonNode requestObject,
                                Response.Listener<ApiResponse> responseListener, Response.ErrorListener errorListener) {
        super(url, requestObject, responseListener, errorListener);
    }

    @Override
    protected void fillResponse(JsonNode resultNode, ApiResponse response) {
        // Only status-0 replies are mapped. A missing result field leaves data null, which
        // objectSuccessListener still reports as success.
        if (response.success) {
            JsonNode entitiesNode = resultNode.get("result");
            if (entitiesNode != null) {
                List<Entity> entities = JsonUtils.readList(entitiesNode, Entity.class);
                response.data = entities;
            }
        }
    }

    public static void searchAuthors(String keywords, ObjectCallback<List<Entity>> callback) {
        Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/search/author");
        // appendQueryParameter encodes the keywords, so spaces and non-ASCII text arrive as one
        // param value.
        builder.appendQueryParameter("param", keywords);

        String url = builder.toString();
        // The null body makes this a GET. The same callback backs both the success and the error
        // listener.
        AuthorSearchRequest request = new AuthorSearchRequest(url, null, objectSuccessListener(callback),
                objectErrorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }
}
