/*
 * Keeps one shared article list and comment list per request key, loads pages of them over the
 * network through ArticleTask, merges each page into the stored list, and mirrors the result to a
 * disk cache file. Callers get an instance from getArticleModel, then call fetchArticles or
 * fetchComments with a Listener. The listener is queued, and a request goes out only if none is
 * already in flight for that instance. When a response arrives, the stored list, the next cursor
 * and the hasMore flag are updated, then every queued listener is notified and the queue is
 * emptied. The getters reload from the disk cache whenever the in-memory list is empty.
 */
package com.talnetra.app.meitian.android.models;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talnetra.app.meitian.android.models.datamodels.Article;
import com.talnetra.app.meitian.android.models.datamodels.Author;
import com.talnetra.app.meitian.android.models.datamodels.Category;
import com.talnetra.app.meitian.android.models.datamodels.Comment;
import com.talnetra.app.meitian.android.models.datamodels.FeaturedArticle;
import com.talnetra.app.meitian.android.models.datamodels.HomePageArticle;
import com.talnetra.app.meitian.android.models.datamodels.Image;
import com.talnetra.app.meitian.android.tasks.ArticleTask;
import com.talnetra.app.meitian.android.utils.FavoriteCacheManager;
import com.talnetra.app.meitian.android.utils.SerializeUtil;
import com.talnetra.app.meitian.android.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import com.talnetra.app.meitian.android.application.CacheDirs;

public class ArticleModel extends BaseModel {
	@SuppressWarnings("unused")
	private static final String LOG_TAG = ArticleModel.class.getSimpleName();

	/**
	 * Per-instance paging state: the server cursor, whether more pages exist, whether a request is
	 * in flight, and the page size. The key and optional id held here also name the cache file.
	 */
	public static class ArticleRequestType implements Serializable{

		private static final long serialVersionUID = 1L;
		/**
		 * Null or empty means the list is not scoped to an id, and getCachePath then uses
		 * articleType alone.
		 */
		private String currentId = null;
		private boolean hasMore;
		private boolean running;
		private int requestNumEachTime;
		/**
		 * Starts at 0. After each response it holds the server's "next" value, which is sent back
		 * as the cursor when loading from the end; 0 from the server means there are no more
		 * pages.
		 */
		private long next;
		private String articleType;
		private Image.UrlType urlType;

		public ArticleRequestType(String articleType
				, String currentId
				, Image.UrlType urlType
				, int requestNumEachTime
				, boolean hasMore
				, boolean running
				) {
			super();
			this.articleType = articleType;
			this.urlType = urlType;
			this.requestNumEachTime = requestNumEachTime;
			this.hasMore = hasMore;
			this.running = running;
			this.next = 0L;
			this.currentId = currentId;
		}

		public long getNext() {
			return next;
		}

		public void setNext(long next) {
			this.next = next;
		}

		public String getArticleType() {
			return articleType;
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

		public Image.UrlType getUrlType() {
			return urlType;
		}

		public void setUrlType(Image.UrlType urlType) {
			this.urlType = urlType;
		}

		public String getCurrentId() {
			return currentId;
		}

		public void setCurrentId(String currentId) {
			this.currentId = currentId;
		}
		
		
	}
	
	/**
	 * Shared instances keyed by request type, or by "type-id" for id-scoped lists. The four preset
	 * keys carry their own image URL type and page size (5 for isFocus, 10 for the rest), while
	 * keys created on demand use UNDEFINED and 10.
	 */
	private static Map<String, ArticleModel> sArticleModelInstances 
		= new HashMap<String, ArticleModel>() {{
		put("isHomepage", new ArticleModel(new ArticleRequestType("isHomepage", null, Image.UrlType.HOMEPAGE, 10, true, false)));
		put("isDiscovery", new ArticleModel(new ArticleRequestType("isDiscovery", null, Image.UrlType.DISCOVERY, 10, true, false)));
		put("isFocus", new ArticleModel(new ArticleRequestType("isFocus", null, Image.UrlType.FOCUS, 5, true, false)));
		put("byFavorite", new ArticleModel(new ArticleRequestType("byFavorite", null, Image.UrlType.UNDEFINED, 10, true, false)));
	}};
	
	/**
	 * Listeners waiting on the in-flight request, guarded by the ArticleModel.class lock; article
	 * and comment fetches on one instance share this queue.
	 */
	protected List<Listener> articleListeners = new ArrayList<Listener>();
	private List<HomePageArticle> articles = new ArrayList<HomePageArticle>();
	protected ArticleRequestType type;
	protected List<Comment> comments = new ArrayList<Comment>();
	private Response.Listener<JSONObject> commentSuccessListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
			// A missing status defaults to -999, and any non-zero status is handled as a failure.
			int code = jsonObject.optInt("status", -999);
			if (code == 0) {
				JSONArray commentJSONArray = jsonObject.optJSONArray("result");
				// A missing result array counts as success with zero new comments.
				int length = commentJSONArray == null ? 0 : commentJSONArray.length();
				ArrayList<Comment> newComments = new ArrayList<Comment>();
				for (int i = 0; i < length; ++ i) {
					final JSONObject jsonObject2 = commentJSONArray.optJSONObject(i);
					Comment comment = new Comment(jsonObject2.optJSONObject("comment"));
					if (jsonObject2.has("repliedComment")) {
						comment.setRepliedComment(new Comment(jsonObject2.optJSONObject("repliedComment")));
					} else {
						comment.setRepliedComment(null);
					}
					newComments.add(comment);
				}
				// Merges by appending, removing duplicates through a HashSet (which uses Comment
				// equality), then sorting, because the set drops the original order; a comment
				// seen on two pages is kept once.
				Set<Comment> tmpSet = new HashSet<Comment>();
				comments.addAll(newComments);
		        tmpSet.addAll(comments);
		        comments.clear();
		        comments.addAll(tmpSet);
		        Collections.sort(comments);
		        saveToCache(false);
				// optLong yields 0 when "next" is absent, so a response without a cursor ends
				// paging.
				long next = jsonObject.optLong("next");
				type.setHasMore(next != 0L);
				type.setNext(next);
				// The boolean argument only selects the overload that hands listeners the comment
				// list.
				handleSuccessResponse(true);
			} else {
				// Failures here report -999 instead of the server's status code, unlike
				// parseResponse.
				handleErrorResponse(-999, "status is " + code);
			}
		}
		
	};
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// A network failure also empties the listener queue and clears the running flag, so a
			// later fetch can start a new request.
			handleErrorResponse(-999, error.getMessage());
		}
		
	};
	
	private ArticleModel(ArticleRequestType type) {
		this.type = type;
	}
	
	public ArticleRequestType getArticleRequestType() {
		return type;
	}

	/**
	 * Captures the cursor this request was sent with, so parseResponse can tell a first-page load
	 * (0) from a later page.
	 */
	private Response.Listener<JSONObject> getArticleListSuccessListener(
			final long thisTurnNext) {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				parseResponse(jsonObject, thisTurnNext);
			}
		};
	}

	/**
	 * Returns the shared instance for the key. On first use it creates and registers one with
	 * UNDEFINED image URL type and page size 10; registered instances stay in the map.
	 */
	public static ArticleModel getArticleModel(String articleRequestType) {
		ArticleModel articleModel;
		if (sArticleModelInstances.containsKey(articleRequestType)) {
			articleModel = sArticleModelInstances.get(articleRequestType);
		} else {
			articleModel = new ArticleModel(new ArticleRequestType(
					articleRequestType, null, Image.UrlType.UNDEFINED, 10, true, false));
			sArticleModelInstances.put(articleRequestType, articleModel);
		}
		return articleModel;
	}
	
	public static ArticleModel getArticleModel(String articleRequestType, String id) {
		ArticleModel articleModel;
		// For example ("x", "42") gives key "x-42", the same name getCachePath builds. A null id
		// gives "x-null" here, but the stored currentId stays null, so the cache path becomes
		// plain "x".
		String key = String.format("%s-%s", articleRequestType, id);
		if (sArticleModelInstances.containsKey(key)) {
			articleModel = sArticleModelInstances.get(key);
		} else {
			articleModel = new ArticleModel(new ArticleRequestType(
					articleRequestType, id, Image.UrlType.UNDEFINED, 10, true, false));
			sArticleModelInstances.put(key, articleModel);
		}
		return articleModel;
	}
	
	private void parseResponse(final JSONObject jsonObject,
			final long thisTurnNext) {
		int code = jsonObject.optInt("status", -999);
		if (code == 0) {
			JSONArray articleArray = jsonObject.optJSONArray("result");
			// A null result skips the list update but still moves the cursor and reports success.
			if (articleArray != null) {
				List<HomePageArticle> newArticles = new ArrayList<HomePageArticle>();
				int length = articleArray.length();
				for (int i = 0; i < length; ++ i) {
					final JSONObject articleJO = articleArray.optJSONObject(i);
					// Each article gets the image URL type of this instance's request type.
					HomePageArticle homePageArticle = new HomePageArticle(type.getUrlType().getType());
					homePageArticle.setArticle(new Article(articleJO
							.optJSONObject("article")));
					// Priority comes from the featuredArticle object if present, else from a
					// top-level priority, else from the article's modified time.
					if (articleJO.has("featuredArticle")) {
						homePageArticle.setFeaturedArticle(new FeaturedArticle(articleJO.optJSONObject("featuredArticle")));
					} else if (articleJO.has("priority")) {
						FeaturedArticle featuredArticle = new FeaturedArticle();
						featuredArticle.setPriority(articleJO.optLong("priority"));
						homePageArticle.setFeaturedArticle(featuredArticle);
					} else {
						FeaturedArticle featuredArticle = new FeaturedArticle();
						// if there is no priority in JSON, we will generate one
						// with the value of article modifiedtime
						featuredArticle.setPriority(homePageArticle.getArticle().getModifiedTime());
						homePageArticle.setFeaturedArticle(featuredArticle);
					}

					JSONArray imageArray = articleJO.optJSONArray("image");
					if (imageArray != null) {
						ArrayList<Image> images = new ArrayList<Image>();
						int nums = imageArray.length();
						for (int j = 0; j < nums; ++j) {
							images.add(new Image(imageArray.optJSONObject(j)));
						}
						homePageArticle.setImageList(images);
					}

					homePageArticle.setAuthor(new Author(articleJO
							.optJSONObject("author")));
					homePageArticle.setCategory(new Category(articleJO
							.optJSONObject("category")));
					newArticles.add(homePageArticle);
				}
				
				// Compares the first stored article's priority with the last new article's
				// priority; an empty list counts as 0.
				long old_priority = articles.isEmpty() ? 0L : articles.get(0).getFeaturedArticle().getPriority();
				long new_priority = newArticles.isEmpty() ? 0L : newArticles.get(newArticles.size() - 1)
						.getFeaturedArticle().getPriority();

				// A first-page load that returns nothing empties the stored list.
				if (thisTurnNext == 0L) {
					if (newArticles.isEmpty()) {
						articles.clear();
					}
				}
				// Chosen by priority alone, not by the cursor. Example: if the first stored
				// priority is 500 and the new page ends at 600, the list is replaced; if it ends
				// at 300, the page is appended, duplicates are removed and the list is sorted.
				if (new_priority >= old_priority) {
					// pull to refresh
					articles.clear();
					articles.addAll(newArticles);
				} else {
					articles.addAll(newArticles);
					Set<HomePageArticle> tmpSet = new HashSet<HomePageArticle>();
					tmpSet.addAll(articles);
					articles.clear();
					articles.addAll(tmpSet);
					Collections.sort(articles);
				}
				
				// The favorite cache is updated from the whole merged list, not just the new page.
				if ("byFavorite".equals(type.articleType)) {
					// update favorite list whenever refresh the list.
					FavoriteCacheManager.getInstance().updateFromList(articles);
				}
				
				saveToCache(true);
			}
			long next = jsonObject.optLong("next");
			type.setHasMore(next != 0L);
			type.setNext(next);
			handleSuccessResponse();
		} else {
			handleErrorResponse(code, "call app failed");
		}
	}

	/**
	 * Runs under the class-wide lock. It notifies each queued listener, empties the queue and
	 * clears running, so that the next fetch can issue a request.
	 */
	private void handleErrorResponse(int errorCode, final String errorMsg) {
		synchronized (ArticleModel.class) {
			for (Listener listener : articleListeners) {
				listener.onError(errorCode, errorMsg);
			}
			articleListeners.clear();
			type.setRunning(false);
		}
	}

	private void handleSuccessResponse() {
		synchronized (ArticleModel.class) {
			for (Listener listener : articleListeners) {
				// Listeners receive the model's own list object, so later merges change what they
				// hold.
				listener.onSuccess(articles);
			}
			articleListeners.clear();
			type.setRunning(false);
		}
	}

	/**
	 * The parameter is unused and only distinguishes this overload, which delivers the comment
	 * list.
	 */
	private void handleSuccessResponse(boolean comment) {
		synchronized (ArticleModel.class) {
			for (Listener listener : articleListeners) {
				listener.onSuccess(comments);
			}
			articleListeners.clear();
			type.setRunning(false);
		}
	}

	/**
	 * Does nothing while a request is in flight; the caller's listener is already queued and is
	 * notified when that request ends. It starts from cursor 0 when the list is empty after a
	 * cache restore or when a refresh is asked for (fromEnd false), and otherwise from the stored
	 * cursor.
	 */
	private void _fetchArticles(final boolean fromEnd) {
		if (!type.isRunning()) {
			type.setRunning(true);
			if (getArticles().size() == 0 || !fromEnd) {
				ArticleTask.getArticles(0L,
						type.getRequestNumEachTime(),
						type.getArticleType(),
						getArticleListSuccessListener(0L), errorListener);
			} else {
				ArticleTask.getArticles(type.getNext(),
						type.getRequestNumEachTime(),
						type.getArticleType(),
						getArticleListSuccessListener(type.getNext()), errorListener);
			}
		}
	}
	
	/**
	 * Same flow as the overload above, with the id passed through to the request.
	 */
	private void _fetchArticles(final String id, final boolean fromEnd) {
		if (!type.isRunning()) {
			type.setRunning(true);
			if (getArticles().size() == 0 || !fromEnd) {
				ArticleTask.getArticles(id,
						0L,
						type.getRequestNumEachTime(),
						type.getArticleType(),
						getArticleListSuccessListener(0L), errorListener);
			} else {
				ArticleTask.getArticles(id,
						type.getNext(),
						type.getRequestNumEachTime(),
						type.getArticleType(),
						getArticleListSuccessListener(type.getNext()), errorListener);
			}
		}
	}
	
	public void fetchArticles(Listener listener, final boolean fromEnd) {
		// When paging is exhausted and the next page is requested, the current list is answered at
		// once without a network call. A refresh (fromEnd false) always queues the listener.
		if (!type.hasMore() && fromEnd) {
			listener.onSuccess(getArticles());
		} else {
			synchronized (ArticleModel.class) {
				articleListeners.add(listener);
				_fetchArticles(fromEnd);
			}
		}
	}
	
	public void fetchArticles(final String id, Listener listener, final boolean fromEnd) {
		if (!type.hasMore() && fromEnd) {
			listener.onSuccess(getArticles());
		} else {
			synchronized (ArticleModel.class) {
				articleListeners.add(listener);
				_fetchArticles(id, fromEnd);
			}
		}
	}

	/**
	 * Defaults to loading the next page from the stored cursor.
	 */
	public void fetchArticles(Listener listener) {
		fetchArticles(listener, true);
	}
	
	public void fetchArticles(final String id, Listener listener) {
		fetchArticles(id, listener, true);
	}

	public List<HomePageArticle> getArticles() {
		// Lazily loads from disk; the list stays empty if nothing usable is cached.
		if (articles.isEmpty()) {
			restoreFromCache(true);
		}
		return articles;
	}
	
	public List<Comment> getComments() {
		if (comments.isEmpty()) {
			restoreFromCache(false);
		}
		return comments;
	}
	
	private void _fetchComments(final String id, final boolean fromEnd) {
		// Uses the same running flag and cursor as article fetches, so an article request in
		// flight on this instance also blocks a comment request, and the reverse.
		if (!type.isRunning()) {
			type.setRunning(true);
			if (getComments().size() == 0 || !fromEnd) {
				ArticleTask.getComments(id, 0L,
						type.getRequestNumEachTime(),
						type.getArticleType(), commentSuccessListener, errorListener);
			} else {
				ArticleTask.getComments(id, type.getNext(),
						type.getRequestNumEachTime(),
						type.getArticleType(), commentSuccessListener, errorListener);
			}
		}
	}

	public void fetchComments(final String id, Listener listener, final boolean fromEnd) {
		// When paging is exhausted and the next page is requested, the current comments are
		// answered at once; otherwise the listener is queued under the class lock and a request
		// may start.
		if (!type.hasMore() && fromEnd) {
			listener.onSuccess(getComments());
		} else {
			synchronized (ArticleModel.class) {
				articleListeners.add(listener);
				_fetchComments(id, fromEnd);
			}
		}
	}

	public void fetchComments(String id, Listener listener) {
		fetchComments(id, listener, true);
	}

	/**
	 * Example: type "isHomepage" with no id gives <cacheDir>/isHomepage; with id "7" it gives
	 * <cacheDir>/isHomepage-7.
	 */
	private String getCachePath() {
		String path;
		if (TextUtils.isEmpty(type.currentId)) {
			path = type.articleType;
		} else {
			path = String.format("%s-%s", type.articleType, type.currentId);
		}
		return CacheDirs.getInstance().getDiskCacheDir() + "/" + path;
	}
	
	@SuppressWarnings("unchecked")
	private void restoreFromCache(boolean isArticle) {
		Object object = SerializeUtil.restoreObjectFromCache(getCachePath());
		if (object instanceof ArrayList<?>) {
			if (isArticle) {
				ArrayList<HomePageArticle> list = (ArrayList<HomePageArticle>) object;
				if (!list.isEmpty()) {
					articles.clear();
					articles.addAll(list);
				}
			} else {
				ArrayList<Comment> list = (ArrayList<Comment>) object;
				if (!list.isEmpty()) {
					comments.clear();
					comments.addAll(list);
				}
			}
		}
	}

	/**
	 * Writes only the list chosen by the flag, and only when it is non-empty, so an empty list
	 * never overwrites the cached file.
	 */
	public void saveToCache(boolean isArticle) {
		if (!articles.isEmpty() && isArticle) {
			SerializeUtil.saveObjectToFile(articles, getCachePath());
		}
		if (!comments.isEmpty() && !isArticle) {
			SerializeUtil.saveObjectToFile(comments, getCachePath());
		}
	}
}
