/*
 * Pages through followed authors at the /authors/follow endpoint, using the start/next cursor
 * pattern. fetchFollowedAuthors builds the URL and queues the request on VolleyManager. When each
 * page is parsed, fillResponse pushes the authors into the shared AuthorFollowCache and also
 * returns them as the response data. Every successfully parsed page therefore grows that shared
 * cache as a side effect of parsing.
 */
package com.talnetra.app.meitian.android.network.follow;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.application.AuthorFollowCache;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.api.ApiRequest;
import com.talnetra.app.meitian.android.api.ApiResponse;
import com.talnetra.app.meitian.android.api.ApiUrls;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.util.JsonUtils;

import java.util.List;

public final class AuthorFollowListRequest extends ApiRequest {

  private AuthorFollowListRequest(String url, JsonNode requestInput, Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener) {
    super(url, requestInput, listener, errorListener);
  }

  @Override
  protected void fillResponse(JsonNode jsonNode, ApiResponse response) {
    if (response.success) {
      // next is copied with asText whenever present; a missing field leaves response.next unset.
      JsonNode next = jsonNode.get("next");
      if (next != null) {
        response.next = next.asText();
      }

      JsonNode result = jsonNode.get("result");
      if (result != null) {
        List<Entity> authors = JsonUtils.readList(result, Entity.class);
        // The same list object is both added to the cache and set as data. Pages with no result
        // field add nothing to the cache.
        AuthorFollowCache.getInstance().addAll(authors);
        response.data = authors;
      }
    }
  }

  public static void fetchFollowedAuthors(String next, ListCallback<List<Entity>> callback) {
    Uri.Builder builder = ApiUrls.newBuilder().path(ApiUrls.apiPrefix + "/authors/follow");
    // The cursor goes out as start only when non-empty; null or "" fetches from the beginning.
    if (!TextUtils.isEmpty(next)) {
      builder.appendQueryParameter("start", next);
    }
    String url = builder.toString();

    ApiRequest request = new AuthorFollowListRequest(url, null,
        ApiRequest.listSuccessListener(callback), ApiRequest.listErrorListener(callback));
    VolleyManager.getInstance().addRequest(request);
  }
}
