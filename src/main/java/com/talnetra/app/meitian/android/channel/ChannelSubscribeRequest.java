/*
 * Sends the ids of a set of channels to the channels endpoint and reads back a list of channel
 * entities. subscribeChannels builds a JSON body from the current session user's crumb and the
 * channel ids, wraps the caller's callback in success and error listeners and queues the request
 * on VolleyManager. fillResult then parses the reply's "result" array into Entity objects.
 */
package com.talnetra.app.meitian.android.channel;

import android.text.TextUtils;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

public final class ChannelSubscribeRequest extends ApiRequest {

	private ChannelSubscribeRequest(String url, JsonNode body,
			Response.Listener<ApiResponse> listener,
			Response.ErrorListener errorListener) {
		super(url, body, listener, errorListener);
	}

	@Override
	protected void fillResult(JsonNode node, ApiResponse response) {
		if (response.success) {
			JsonNode result = node.get("result");
			if (result != null) {
				response.data = JsonUtils.readList(result, Entity.class);
			}
		}
	}

	public static void subscribeChannels(List<Entity> channels,
			ObjectCallback<List<Entity>> callback) {
		String url = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/channels")
				.toString();

		User user = UserSession.getCurrentUser();
		ObjectNode body = JsonUtils.getMapper().createObjectNode();
		// crumbValue is added only for a valid user whose crumb is non-empty, so otherwise the
		// body carries just channelIds.
		if (user.isValidUser()) {
			if (!TextUtils.isEmpty(user.getCrumb()))
				body.put("crumbValue", user.getCrumb());
		}
		// Ids keep the order of the given list, so channels with ids 7 and 9 give [7, 9], and an
		// empty list sends an empty array.
		ArrayNode channelIds = JsonUtils.getMapper().createArrayNode();
		for (Entity channel : channels) {
			channelIds.add(channel.id);
		}
		body.set("channelIds", channelIds);

		ChannelSubscribeRequest request = new ChannelSubscribeRequest(url,
				body, successListener(callback), errorListener(callback));
		VolleyManager.getInstance().addRequest(request);
	}

}
