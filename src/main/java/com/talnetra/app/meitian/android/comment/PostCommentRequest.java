/*
 * Posts a comment, or a reply to another comment, on a target entity and returns the created
 * comment. postComment assembles a JSON body from an optional reply id, crumb and context plus a
 * media array, then queues the request on VolleyManager with listeners wrapping the callback.
 * fillResult reads the reply's "result" object, parses its "entity" and attaches the sibling
 * "stats" to it.
 */
package com.talnetra.app.meitian.android.comment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.network.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

public final class PostCommentRequest extends ApiRequest {

	private PostCommentRequest(String url, JsonNode body,
			Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
		super(url, body, listener, errorListener);
	}

	@Override
	protected void fillResult(JsonNode node, ApiResponse response) {
		if (response.success) {
			JsonNode result = node.get("result");
			if (result != null) {
				// Without an "entity" node nothing is set, even when "stats" is present.
				JsonNode entityNode = result.get("entity");
				if (entityNode != null) {
					Entity entity = JsonUtils.fromNode(entityNode, Entity.class);
					JsonNode statsNode = result.get("stats");
					// stats is replaced only when the reply has it, so otherwise entity.stats
					// keeps whatever JsonUtils.fromNode produced.
					if (statsNode != null) {
						entity.stats = JsonUtils.fromNode(statsNode,
								Stats.class);
					}
					response.data = entity;
				}
			}
		}
	}

	public static void postComment(String targetId, int type, String text,
			List<JsonNode> mediaNodes, String repliedCommentId,
			JsonNode context, ObjectCallback<Entity> callback) {
		String url = ApiUrls.newBuilder()
				.path(ApiUrls.apiPrefix + "/comment/" + type + "/" + targetId)
				.toString();
		ObjectNode body = JsonUtils.getMapper().createObjectNode();

		if (!TextUtils.isEmpty(repliedCommentId)) {
			body.put("repliedCommentId", repliedCommentId);
		}

		User user = UserSession.getCurrentUser();
		if (user.isValidUser()) {
			if (!TextUtils.isEmpty(user.getCrumb()))
				body.put("crumbValue", user.getCrumb());
		}

		if (context != null) {
			body.set("context", context);
		}

		// Non-empty text becomes the first media item, followed by mediaNodes in order. Text "hi"
		// plus one image node gives [{mimeType text/plain, value hi}, image]. With no text and no
		// nodes, an empty array is still sent.
		ArrayNode mediaNode = JsonUtils.getMapper().createArrayNode();
		if (!TextUtils.isEmpty(text)) {
			ObjectNode item = JsonUtils.getMapper().createObjectNode();
			item.put("mimeType", "text/plain");
			item.put("value", text);
			mediaNode.add(item);
		}
		if (mediaNodes != null) {
			for (JsonNode node : mediaNodes) {
				mediaNode.add(node);
			}
		}
		body.set("media", mediaNode);

		PostCommentRequest request = new PostCommentRequest(url, body,
				successListener(callback), errorListener(callback));
		VolleyManager.getInstance().addRequest(request);
	}

}
