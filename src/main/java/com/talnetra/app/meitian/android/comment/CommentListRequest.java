/*
 * Loads comments on a target entity page by page. loadComments builds the URL from the entity type
 * and id, adds the paging anchor when there is one, and queues the request with list listeners
 * wrapping the callback. fillResult stores the reply's "next" value as text beside the parsed list
 * of Entity objects.
 */
package com.talnetra.app.meitian.android.comment;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

public final class CommentListRequest extends ApiRequest {

	private CommentListRequest(String url, JsonNode body,
			Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
		super(url, body, listener, errorListener);
	}

	@Override
	protected void fillResult(JsonNode node, ApiResponse response) {
		if (response.success) {
			// next and result are read independently, so either one may be set without the other.
			JsonNode next = node.get("next");
			if (next != null) {
				response.next = next.asText();
			}
			JsonNode result = node.get("result");
			if (result != null) {
				response.data = JsonUtils.readList(result, Entity.class);
			}
		}
	}

	public static void loadComments(String targetId, int type,
			String loadMoreAnchor, ListCallback<List<Entity>> callback) {
		String url;
		Uri.Builder builder = ApiUrls
				.newBuilder()
				.path(ApiUrls.apiPrefix + "/comments/entity/" + type + "/"
						+ targetId);
		// A null or empty anchor requests the URL with no "start" parameter, while anchor "xyz"
		// adds "?start=xyz".
		if (!TextUtils.isEmpty(loadMoreAnchor)) {
			builder.appendQueryParameter("start", loadMoreAnchor);
		}
		url = builder.toString();
		CommentListRequest request = new CommentListRequest(url, null,
				listSuccessListener(callback), listErrorListener(callback));
		VolleyManager.getInstance().addRequest(request);
	}

}
