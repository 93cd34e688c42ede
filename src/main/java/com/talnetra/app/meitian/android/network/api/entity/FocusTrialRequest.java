/*
 * Fetches the focus trial entries as one unpaged list for an object callback. fetchFocusTrial
 * builds a fixed URL and queues the request on VolleyManager. fillResult parses the result array
 * into entities and stores it as data.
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

public final class FocusTrialRequest extends ApiRequest {

    private FocusTrialRequest(String url, JsonNode data, com.android.volley.Response.Listener<ApiResponse> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(url, data, listener, errorListener);
    }

    @Override
    protected void fillResult(JsonNode body, ApiResponse apiResponse) {
        // No next field is read, so this request never sets apiResponse.next.
        if (apiResponse.success) {
            final JsonNode resultNode = body.get("result");
            // A missing result key, or a failed response, leaves data unset.
            if (resultNode != null) {
                final List<Entity> entities = JsonUtils.readList(resultNode, Entity.class);
                apiResponse.data = entities;
            }
        }
    }

    public static void fetchFocusTrial(ObjectCallback<List<Entity>> callback) {
        // The path takes no parameters, so each call asks for the same resource.
        final Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/place/trial/focus");

        final String url = builder.toString();

        FocusTrialRequest request = new FocusTrialRequest(url, null,
                successListener(callback), errorListener(callback));

        VolleyManager.getInstance().addRequest(request);
    }
}
