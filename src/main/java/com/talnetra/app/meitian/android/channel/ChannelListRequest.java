/*
 * Fetches a list of channel entities from the server, either only the selected ones or all of
 * them. Both public loaders go through loadChannels, which picks the path, builds the request with
 * listeners wrapping the caller's callback and queues it on the shared VolleyManager. When a reply
 * arrives, fillResult turns its "result" array into a list of Entity objects.
 */
package com.talnetra.app.meitian.android.channel;

import android.net.Uri;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

public final class ChannelListRequest extends ApiRequest {

	private ChannelListRequest(String url, JsonNode body,
			Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
		super(url, body, listener, errorListener);
	}

	@Override
	protected void fillResult(JsonNode node, ApiResponse response) {
		// The list is read only from a successful reply, and a reply without "result" leaves data
		// unset.
		if (response.success) {
			JsonNode result = node.get("result");
			if (result != null) {
				response.data = JsonUtils.readList(result, Entity.class);
			}
		}
	}

	private static void loadChannels(boolean onlySelected,
			ObjectCallback<List<Entity>> callback) {
		String url;
		Uri.Builder builder = ApiUrls.newBuilder();
		// true gives ".../channels/selected" and false gives ".../channels/all", both under
		// ApiUrls.apiPrefix.
		if (onlySelected) {
			builder.path(ApiUrls.apiPrefix + "/channels/selected");
		} else {
			builder.path(ApiUrls.apiPrefix + "/channels/all");
		}
		url = builder.toString();

		ChannelListRequest request = new ChannelListRequest(url, null,
				successListener(callback), errorListener(callback));
		VolleyManager.getInstance().addRequest(request);
	}

	public static void loadSelectedChannels(ObjectCallback<List<Entity>> callback) {
		loadChannels(true, callback);
	}

	public static void loadAllChannels(ObjectCallback<List<Entity>> callback) {
		loadChannels(false, callback);
	}

}
