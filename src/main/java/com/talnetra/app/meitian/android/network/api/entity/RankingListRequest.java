/*
 * Fetches the search ranking list and hands back the reply's "result" as raw JSON, without mapping
 * it to a model type. loadRankingList builds the fixed URL and queues the request on
 * VolleyManager, and fillResult copies "result" into response.data only for a successful reply.
 */
package com.talnetra.app.meitian.android.network.api.entity;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;

public final class RankingListRequest extends ApiRequest {

	private RankingListRequest(String url, JsonNode body,
			Response.Listener<ApiResponse> listener,
			Response.ErrorListener errorListener) {
		super(url, body, listener, errorListener);
	}

	@Override
	protected void fillResult(JsonNode node, ApiResponse response) {
		if (response.success) {
			JsonNode result = node.get("result");
			if (result != null) {
				// The node is passed on as it is, so the callback must read its structure itself.
				response.data = result;
			}
		}
	}

	public static void loadRankingList(ObjectCallback<JsonNode> callback) {
		String url = ApiUrls.newBuilder()
				.path(ApiUrls.apiPrefix + "/search/rankingList").toString();
		ApiRequest request = new RankingListRequest(url, null,
				successListener(callback), errorListener(callback));
		VolleyManager.getInstance().addRequest(request);
	}

}
