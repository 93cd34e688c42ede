/*
 * Loads one page of recommended channel entities for a category. loadRecommendedChannels puts the
 * page and category into the URL path and queues the request on VolleyManager with listeners
 * wrapping the callback. fillResult turns a successful reply's "result" array into a list of
 * Entity objects.
 */
package com.talnetra.app.meitian.android.channel;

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

public final class RecommendedChannelRequest extends ApiRequest {

	private RecommendedChannelRequest(String url, JsonNode body,
			Response.Listener<ApiResponse> listener,
			Response.ErrorListener errorListener) {
		super(url, body, listener, errorListener);
	}

	@Override
	protected void fillResult(JsonNode node, ApiResponse response) {
		// A failed reply, or one without "result", leaves data unset.
		if (response.success) {
			JsonNode result = node.get("result");
			if (result != null) {
				response.data = JsonUtils.readList(result, Entity.class);
			}
		}
	}

	public static void loadRecommendedChannels(String category, int page,
			ObjectCallback<List<Entity>> callback) {
		// Page comes before category in the path, so page 2 and category "food" give
		// ".../channels/recommendation/2/food".
		String url = ApiUrls.newBuilder()
				.path(ApiUrls.apiPrefix + "/channels/recommendation/" + page
						+ "/" + category).toString();
		ApiRequest request = new RecommendedChannelRequest(url, null,
				successListener(callback), errorListener(callback));
		VolleyManager.getInstance().addRequest(request);
	}

}
