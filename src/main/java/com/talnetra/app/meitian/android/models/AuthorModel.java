/*
 * Keeps two shared author lists, one for focus and one for discovery. Each is loaded page by page
 * through AuthorTask and mirrored to its own disk cache file. A caller gets an instance from
 * getAuthorModel and calls fetchAuthors with a Listener. The listener is queued, and a request
 * starts only when none is running for that request type. The response handler merges the page,
 * moves the cursor, then notifies and clears every queued listener. getAuthors reloads from disk
 * when the list is empty.
 */
package com.talnetra.app.meitian.android.models;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talnetra.app.meitian.android.models.datamodels.Article;
import com.talnetra.app.meitian.android.models.datamodels.Author;
import com.talnetra.app.meitian.android.models.datamodels.Category;
import com.talnetra.app.meitian.android.models.datamodels.HomePageAuthor;
import com.talnetra.app.meitian.android.models.datamodels.Image;
import com.talnetra.app.meitian.android.tasks.AuthorTask;
import com.talnetra.app.meitian.android.utils.SerializeUtil;
import com.talnetra.app.meitian.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talnetra.app.meitian.android.application.CacheDirs;

public class AuthorModel extends BaseModel {
	@SuppressWarnings("unused")
	private static final String LOG_TAG = AuthorModel.class.getSimpleName();

	/**
	 * The paging state is held in mutable fields of the enum constants, so there is one state per
	 * type for the whole process. Focus uses a page size of 5 and discovery uses 10.
	 */
	public enum AuthorRequestType {
		FOCUS_AUTHOR("isFocus", 5, true, false), 
		DISCOVERY_AUTHOR("isDiscovery", 10, true,
				false);

		private String authorType;
		private int requestNumEachTime;
		private boolean hasMore;
		private boolean running;
		/**
		 * Starts at 0, then holds the server's last "next" value, which is used as the cursor for
		 * the following page.
		 */
		private long next;

		private AuthorRequestType(String authorType, int requestNumEachTime,
				boolean hasMore, boolean running) {
			this.authorType = authorType;
			this.requestNumEachTime = requestNumEachTime;
			this.hasMore = hasMore;
			this.running = running;
			this.next = 0;
		}

		public String getAuthorType() {
			return authorType;
		}

		public int getRequestNumEachTime() {
			return requestNumEachTime;
		}

		public boolean hasMore() {
			return hasMore;
		}

		public boolean isRunning() {
			return running;
		}

		public void setHasMore(boolean hasMore) {
			this.hasMore = hasMore;
		}

		public void setRunning(boolean running) {
			this.running = running;
		}

		public long getNext() {
			return next;
		}

		public void setNext(long next) {
			this.next = next;
		}

	}

	/**
	 * The only two instances, created when the class loads; getAuthorModel hands these out.
	 */
	private static AuthorModel discoveryAuthorModel = new AuthorModel(
			AuthorRequestType.DISCOVERY_AUTHOR);
	private static AuthorModel focusAuthorModel = new AuthorModel(
			AuthorRequestType.FOCUS_AUTHOR);

	protected List<Listener> authorListeners = new ArrayList<Listener>();
	protected List<HomePageAuthor> authors = new ArrayList<HomePageAuthor>();
	protected AuthorRequestType type;
	private Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
			parseResponse(jsonObject);
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			handleErrorResponse(-999, error.getMessage());
		}

	};

	private AuthorModel(AuthorRequestType type) {
		this.type = type;
	}

	/**
	 * With only two constants, null is returned just for a null argument.
	 */
	public static AuthorModel getAuthorModel(AuthorRequestType authorRequestType) {
		return authorRequestType == AuthorRequestType.DISCOVERY_AUTHOR ? discoveryAuthorModel
				: authorRequestType == AuthorRequestType.FOCUS_AUTHOR ? focusAuthorModel
						: null;
	}

	private void parseResponse(final JSONObject jsonObject) {
		// A missing status defaults to -999; any non-zero status is reported as an error with that
		// code.
		int code = jsonObject.optInt("status", -999);
		if (code == 0) {
			JSONArray authorArray = jsonObject.optJSONArray("result");
			if (authorArray != null) {
				List<HomePageAuthor> newAuthors = new ArrayList<HomePageAuthor>();
				int length = authorArray.length();
				for (int i = 0; i < length; ++i) {
					final JSONObject authorJO = authorArray.optJSONObject(i);
					HomePageAuthor homePageAuthor = new HomePageAuthor();
					// The article block is optional. Its article and category are read from keys
					// nested inside it.
					JSONObject articleObj = authorJO.optJSONObject("article");
					if (articleObj != null) {
						homePageAuthor.setArticle(new Article(articleObj
								.optJSONObject("article")));
						homePageAuthor.setArticleCategory(new Category(
								articleObj.optJSONObject("category")));
						JSONArray imageArray = articleObj
								.optJSONArray("image");
						if (imageArray != null) {
							ArrayList<Image> images = new ArrayList<Image>();
							int nums = imageArray.length();
							for (int j = 0; j < nums; ++j) {
								images.add(new Image(imageArray
										.optJSONObject(j)));
							}
							homePageAuthor.setImageList(images);
						}
					}

					JSONObject featuredAuthor = authorJO
							.optJSONObject("featuredAuthor");
					// Authors without a featuredAuthor object get priority -1.
					if (featuredAuthor != null) {
						homePageAuthor.setPriority(featuredAuthor
								.optLong("priority"));
					} else {
						homePageAuthor.setPriority(-1L);
					}

					JSONArray categoryArray = authorJO.optJSONArray("category");
					if (categoryArray != null) {
						ArrayList<Category> categories = new ArrayList<Category>();
						int nums = categoryArray.length();
						for (int j = 0; j < nums; ++j) {
							categories.add(new Category(categoryArray
									.optJSONObject(j)));
						}
						homePageAuthor.setCategoryList(categories);
					}

					homePageAuthor.setAuthor(new Author(authorJO
							.optJSONObject("author")));
					newAuthors.add(homePageAuthor);
				}

				// Merges by appending, removing duplicates through a HashSet (using HomePageAuthor
				// equality), then sorting. Unlike articles, the list is never replaced, so a
				// refresh adds to what is already stored.
				Set<HomePageAuthor> tmpSet = new HashSet<HomePageAuthor>();
				authors.addAll(newAuthors);
				tmpSet.addAll(authors);
				authors.clear();
				authors.addAll(tmpSet);
				Collections.sort(authors);
				saveToCache();
			}
			// A missing or zero "next" ends paging, and later end-loads are answered from memory.
			long next = jsonObject.optLong("next");
			if (next == 0L) {
				type.setHasMore(false);
			} else {
				type.setHasMore(true);
			}
			type.setNext(next);
			handleSuccessResponse();
		} else {
			handleErrorResponse(code, "call app failed");
		}
	}

	/**
	 * Runs under the class-wide lock: notifies each queued listener, empties the queue and clears
	 * running so the next fetch can send a request.
	 */
	private void handleErrorResponse(int errorCode, final String errorMsg) {
		synchronized (AuthorModel.class) {
			for (Listener listener : authorListeners) {
				listener.onError(errorCode, errorMsg);
			}
			authorListeners.clear();
			type.setRunning(false);
		}
	}

	private void handleSuccessResponse() {
		synchronized (AuthorModel.class) {
			for (Listener listener : authorListeners) {
				listener.onSuccess(authors);
			}
			authorListeners.clear();
			type.setRunning(false);
		}
	}

	/**
	 * Skipped while a request is running. It starts from cursor 0 when the list is empty after a
	 * cache restore or for a refresh, and otherwise from the stored cursor.
	 */
	private void fetchAuthors(final boolean fromEnd) {
		if (!type.isRunning()) {
			type.setRunning(true);
			if (getAuthors().size() == 0 || !fromEnd) {
				AuthorTask.getAuthors(0L, type.getRequestNumEachTime(),
						type.getAuthorType(), successListener, errorListener);
			} else {
				AuthorTask.getAuthors(type.getNext(),
						type.getRequestNumEachTime(), type.getAuthorType(),
						successListener, errorListener);
			}
		}
	}

	public void fetchAuthors(Listener listener, final boolean fromEnd) {
		// When paging is exhausted and the next page is requested, the current list is answered at
		// once without a network call.
		if (!type.hasMore() && fromEnd) {
			listener.onSuccess(getAuthors());
		} else {
			synchronized (AuthorModel.class) {
				authorListeners.add(listener);
				fetchAuthors(fromEnd);
			}
		}
	}

	public void fetchAuthors(Listener listener) {
		fetchAuthors(listener, true);
	}

	public List<HomePageAuthor> getAuthors() {
		if (authors.isEmpty()) {
			restoreFromCache();
		}
		return authors;
	}

	private String getCachePath() {
		// Example: <cacheDir>/author_isFocus; the prefix keeps these names apart from article
		// cache files such as <cacheDir>/isFocus.
		return CacheDirs.getInstance().getDiskCacheDir() + "/author_" + type.authorType;
	}

	@SuppressWarnings("unchecked")
	private void restoreFromCache() {
		Object object = SerializeUtil.restoreObjectFromCache(getCachePath());
		if (object instanceof ArrayList<?>) {
			ArrayList<HomePageAuthor> list = (ArrayList<HomePageAuthor>) object;
			if (!list.isEmpty()) {
				authors.clear();
				authors.addAll(list);
			}
		}
	}

	public void saveToCache() {
		// An empty list is never written, so it cannot overwrite a cached file.
		if (!authors.isEmpty()) {
			SerializeUtil.saveObjectToFile(authors, getCachePath());
		}
	}
}
