/*
 * Fetches one page of the authors in a channel, given a channel id and an optional start value.
 * The fetch method adds the start query parameter only when it is non-empty, then queues the
 * request through VolleyManager. fillResponse stores the reply's "next" text and parses "result"
 * into a list of Entity for the ListCallback.
 */
package com.talnetra.app.meitian.android.api.request;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

/**
 * Get authors of a channel.
 */
public final class ChannelAuthorsRequest extends ApiRequest {

    /**
     * Private, so fetchChannelAuthors is the only way to create this request.
     */
    private ChannelAuthorsRequest(String url, JsonNode body, Listener<ApiResponse> listener,
            ErrorListener errorListener) {
        super(url, body, listener, errorListener);
    }

    /**
     * Returns without touching apiResponse when success is false, so a failed reply leaves next
     * and data unset.
     */
    @Override
    protected void fillResponse(JsonNode jsonResponse, ApiResponse apiResponse) {
        if (apiResponse.success) {
            JsonNode nextNode = jsonResponse.get("next");
            if (nextNode != null) {
                apiResponse.next = nextNode.asText();
            }
            JsonNode resultNode = jsonResponse.get("result");
            if (resultNode != null) {
                // JsonUtils.readList turns the whole result array into Entity objects in one call.
                List<Entity> entities = JsonUtils.readList(resultNode, Entity.class);
                apiResponse.data = entities;
            }
        }
    }

    /**
     * Retrieves a list of authors in this channel
     *
     * @param channelId id of the channel
     */
    public static void fetchChannelAuthors(String channelId, String start, ListCallback<List<Entity>> listener) {
        // Uri.Builder.path keeps '/' as a separator and percent-encodes other reserved characters,
        // so channelId becomes part of the path as given.
        Uri.Builder builder = ApiUrls.newBuilder()
                .path(ApiUrls.apiPrefix + "/authors/channel/" + channelId);
        // A null or empty start gives a URL with no query string.
        if (!TextUtils.isEmpty(start)) {
            builder.appendQueryParameter("start", start);
        }
        String url = builder.toString();
        ApiRequest apiRequest = new ChannelAuthorsRequest(url, null, listSuccessListener(listener),
                listErrorListener(listener));
        VolleyManager.getInstance().addRequest(apiRequest);
    }
}
