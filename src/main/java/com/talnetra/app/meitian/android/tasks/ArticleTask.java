/*
 * Builds article-related API requests and hands them to the shared MeiTianVolleyQueue, returning
 * nothing; results arrive only through listeners. Each method starts from REQUEST_URL and replaces
 * its path with the API version plus an endpoint. It then adds query parameters, a JSON body built
 * from a string map, or neither. Each body built here carries crumbName set to android, and adds
 * crumbValue only when the current user is valid and has a non-empty crumb, so
 * UserModel.getCurrentUser must not return null. Methods that take no error listener use the
 * queue's shared one.
 */
package com.talnetra.app.meitian.android.tasks;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.talnetra.app.meitian.android.application.MeiTianVolleyQueue;
import com.talnetra.app.meitian.android.models.UserModel;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.utils.DeviceUuidFactory;
import com.talnetra.app.meitian.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ArticleTask extends BaseTask {
    private final static String LOG_TAG = "ArticleTask";

    private final static String API_ARTICLES = "/articles";
    private final static String API_ARTICLE = "/article/";
    /**
     * Formatted with the article id and appended after API_ARTICLE. For example, id 42 gives the
     * path /api/v1/article/42/read; the favorite and vote templates work the same way.
     */
    private final static String API_ARTICLE_READ = "%s/read";
    private final static String API_ARTICLE_FAVORITE = "%s/favorite";
    private final static String API_ARTICLE_VOTE = "%s/vote";
    private final static String API_ARTICLE_COMMENTS = "/comments";
    private final static String API_ARTICLE_COMMENT = "/comment";
    private final static String API_ARTICLE_STATS_BY_AUTHOR = "/articleStats/author/";

    private final static String PARAM_DEVICE_ID = "deviceId";
    private final static String PARAM_SET = "set";
    private final static String PARAM_VOTE = "vote";
    private final static String PARAM_COMMENT_CONTENT = "content";
    private final static String PARAM_ARTICLE_ID = "articleId";
    private final static String PARAM_REPLY_COMMENT_ID = "repliedCommentId";
    /**
     * Generic query key: getArticles puts its paramValue here, and getComments puts the article id
     * here.
     */
    private final static String PARAM = "param";

    /**
     * FULL is the filter value getArticleFullInfo sends; FOCUS and DISCOVERY hold the same strings
     * as AuthorTask's constants of those names.
     */
    public final static String CATEGORY = "byCategory";
    public final static String CATEGORY_GROUP = "byCategoryGroup";
    public final static String AUTHOR = "byAuthor";
    public final static String ARTICLE = "byArticle";
    public final static String RELATED = "byRelated";
    public final static String FAVORITE = "byFavorite";
    public final static String HOMEPAGE = "isHomepage";
    public final static String DISCOVERY = "isDiscovery";
    public final static String FOCUS = "isFocus";
    public final static String FULL = "isFull";

    /**
     * Body keys that FeedbackTask also reads from here; every JSON body built in these tasks sends
     * crumbName with VALUE_CRUMB_NAME.
     */
    public final static String PARAM_CRUMB_NAME = "crumbName";
    public final static String PARAM_CRUMB_VALUE = "crumbValue";
    public final static String VALUE_CRUMB_NAME = "android";
    public final static String VALUE_CONTENT_TYPE = "application/json";

    public final static String RESPONSE_ARTICLE = "article";
    public final static String RESPONSE_RELATE_ARTICLE = "relatedArticle";
    public final static String RESPONSE_NEXT = "next";
    public final static String RESPONSE_ARTICLE_ID = "articleId";
    public final static String RESPONSE_ARTICLE_COMMENT = "comment";
    public final static String RESPONSE_ARTICLE_READ = "read";
    public final static String RESPONSE_ARTICLE_LIKE = "like";
    public final static String RESPONSE_ARTICLE_DISLIKE = "dislike";
    public final static String RESPONSE_ARTICLE_CREATE_TIME = "createdTime";
    public final static String RESPONSE_ARTICLE_MODIFY_TIME = "modifiedTime";
    public final static String RESPONSE_ARTICLE_PUBLISH_TIME = "publishTime";
    public final static String RESPONSE_ARTICLE_TYPE = "type";
    public final static String RESPONSE_ARTICLE_TITLE = "title";
    public final static String RESPONSE_ARTICLE_CATEGORY_ID = "categoryId";
    public final static String RESPONSE_ARTICLE_SUMMARY = "summary";
    public final static String RESPONSE_ARTICLE_URL = "url";
    public final static String RESPONSE_ARTICLE_RENDER_TYPE = "renderType";
    public final static String RESPONSE_ARTICLE_PRIORITY = "priority";
    public final static String RESPONSE_ARTICLE_STATE = "state";
    public final static String RESPONSE_ARTICLE_STATS = "articleStats";

    public final static String RESPONSE_IMAGE = "image";
    public final static String RESPONSE_IMAGE_ID = "imageId";
    public final static String RESPONSE_IMAGE_URL_TYPE = "type";
    public final static String RESPONSE_IMAGE_URL = "url";
    public final static String RESPONSE_IMAGE_SIZE_TYPE = "size";
    public final static String RESPONSE_IMAGE_PRIORITY = "priority";

    public final static String RESPONSE_FEATURED_ARTICLE = "featuredArticle";
    public final static String RESPONSE_FEATURED_ARTICLE_ID = "featuredArticleId";

    public final static String RESPONSE_COMMENT_ID = "commentId";
    public final static String RESPONSE_COMMENT_LOGIN_ID = "loginId";
    public final static String RESPONSE_COMMENT_LOGIN_TYPE = "logintype";
    public final static String RESPONSE_COMMENT_USER = "user";
    public final static String RESPONSE_COMMENT_LOGIN_GENDER = "loginGender";
    public final static String RESPONSE_COMMENT_GENDER = "gender";
    public final static String RESPONSE_COMMENT_LOGIN_AVATAR = "loginAvatar";
    public final static String RESPONSE_COMMENT_AVATAR = "avatar";
    public final static String RESPONSE_COMMENT_LOGIN_NICKNAME = "loginNickname";
    public final static String RESPONSE_COMMENT_NICKNAME = "nickname";
    public final static String RESPONSE_COMMENT_CONTENT = "content";
    public final static String RESPONSE_COMMENT_CREATE_TIME = "createdTime";
    public final static String RESPONSE_COMMENT_REPLIED_COMMENT = "repliedComment";


    /**
     * Requests one page of articles: param carries paramValue, filter carries extraFilter, and
     * offset and size become start and limit. For example, offset 20 and size 10 give
     * start=20&limit=10.
     */
    public static void getArticles(String paramValue, long offset, int size,
                                   String extraFilter,
                                   Response.Listener<JSONObject> successListener,
                                   Response.ErrorListener errorListener) {
        // path() replaces the version path already inside REQUEST_URL, so the version appears only
        // once, as in /api/v1/articles.
        Uri.Builder requestUri = Uri.parse(REQUEST_URL).buildUpon();
        requestUri.path(REQUEST_API_VERSION + API_ARTICLES);
        requestUri.appendQueryParameter(PARAM, paramValue);
        requestUri.appendQueryParameter(PARAM_FILTER, extraFilter);
        requestUri.appendQueryParameter(PARAM_START, String.valueOf(offset));
        requestUri.appendQueryParameter(PARAM_LIMIT, String.valueOf(size));

        // No request body is passed; the caller's listeners receive the parsed reply or the error.
        JsonObjectRequest getArticleRequest = new JsonObjectUTF8Request(requestUri.build().toString(), null,
                successListener, errorListener);
        // Enqueueing is the last step, so the result reaches the listeners later and is never
        // returned to the caller.
        MeiTianVolleyQueue.getInstance().addToRequestQueue(getArticleRequest);
    }

    /**
     * Same as the overload above but without the param query key, so the list is narrowed only by
     * extraFilter and paging.
     */
    public static void getArticles(long offset, int size,
                                   String extraFilter,
                                   Response.Listener<JSONObject> successListener,
                                   Response.ErrorListener errorListener) {

        Uri.Builder requestUri = Uri.parse(REQUEST_URL).buildUpon();
        requestUri.path(REQUEST_API_VERSION + API_ARTICLES);

        requestUri.appendQueryParameter(PARAM_FILTER, extraFilter);
        requestUri.appendQueryParameter(PARAM_START, String.valueOf(offset));
        requestUri.appendQueryParameter(PARAM_LIMIT, String.valueOf(size));

        JsonObjectRequest getArticleRequest = new JsonObjectUTF8Request(requestUri.build().toString(), null,
                successListener, errorListener);
        MeiTianVolleyQueue.getInstance().addToRequestQueue(getArticleRequest);
    }


    /**
     * Fetches one article at /article/{id} with filter set to FULL; the id is joined into the path
     * as given.
     */
    public static void getArticleFullInfo(String articleId,
                                          Response.Listener<JSONObject> successListener,
                                          Response.ErrorListener errorListener) {

        Uri.Builder requestUri = Uri.parse(REQUEST_URL).buildUpon();
        requestUri.path(REQUEST_API_VERSION + API_ARTICLE + articleId);
        requestUri.appendQueryParameter(PARAM_FILTER, FULL);

        JsonObjectRequest getArticleFullInfo = new JsonObjectUTF8Request(requestUri.build().toString(), null,
                successListener, errorListener);
        MeiTianVolleyQueue.getInstance().addToRequestQueue(getArticleFullInfo);
    }

    /**
     * Sends the device UUID on every call and the crumb only for a valid user, so the request
     * still goes out when the user is not valid. Only success is reported to the caller.
     */
    public static void increaseReadNum(String articleId,
                                       Response.Listener<JSONObject> successListener) {
        User user = UserModel.getCurrentUser();
        Uri.Builder requestUri = Uri.parse(REQUEST_URL).buildUpon();
        requestUri.path(REQUEST_API_VERSION + API_ARTICLE + String.format(API_ARTICLE_READ, articleId));

        Map<String, String> requestValues = new HashMap<String, String>();
        requestValues.put(PARAM_DEVICE_ID, DeviceUuidFactory.getDeviceUuid().toString());
        requestValues.put(PARAM_CRUMB_NAME, VALUE_CRUMB_NAME);
        // Both checks must pass: an invalid user or an empty crumb leaves crumbValue out of the
        // body entirely rather than sending an empty value.
        if (user.isValidUser() && Utils.isNotEmpty(user.getCrumb())) {
            requestValues.put(PARAM_CRUMB_VALUE, user.getCrumb());
        }

        // Every map value is a string, so the JSON body holds only string fields.
        JSONObject jsonRequest = new JSONObject(requestValues);

        // The caller cannot pass an error listener here; failures reach only MeiTianVolleyQueue's
        // shared error listener.
        JsonObjectRequest increaseReadRequest = new JsonObjectUTF8Request(requestUri.build().toString(),
                jsonRequest, successListener, MeiTianVolleyQueue.getErrorListener());
        MeiTianVolleyQueue.getInstance().addToRequestQueue(increaseReadRequest);
    }

    /**
     * Sets or clears the favorite mark; favoriateFlag is sent under set as the string true or
     * false, not as a JSON boolean.
     */
    public static void setFavoriateArticle(String articleId,
                                           boolean favoriateFlag,
                                           Response.Listener<JSONObject> successListener) {
        User user = UserModel.getCurrentUser();
        Uri.Builder requestUri = Uri.parse(REQUEST_URL).buildUpon();
        requestUri.path(REQUEST_API_VERSION + API_ARTICLE + String.format(API_ARTICLE_FAVORITE, articleId));

        Map<String, String> requestValues = new HashMap<String, String>();
        requestValues.put(PARAM_DEVICE_ID, DeviceUuidFactory.getDeviceUuid().toString());
        requestValues.put(PARAM_CRUMB_NAME, VALUE_CRUMB_NAME);
        if (user.isValidUser() && Utils.isNotEmpty(user.getCrumb())) {
            requestValues.put(PARAM_CRUMB_VALUE, user.getCrumb());
        }
        requestValues.put(PARAM_SET, String.valueOf(favoriateFlag));

        JSONObject jsonRequest = new JSONObject(requestValues);

        JsonObjectRequest favoriateRequest = new JsonObjectUTF8Request(requestUri.build().toString(), jsonRequest,
                successListener, MeiTianVolleyQueue.getErrorListener());
        MeiTianVolleyQueue.getInstance().addToRequestQueue(favoriateRequest);
    }

    /**
     * Sends vote as its decimal string, so 1 becomes "1" and -1 becomes "-1"; no range is checked
     * here.
     */
    public static void setVoteArticle(String articleId, int vote,
                                      Response.Listener<JSONObject> successListener) {
        User user = UserModel.getCurrentUser();
        Uri.Builder requestUri = Uri.parse(REQUEST_URL).buildUpon();
        requestUri.path(REQUEST_API_VERSION + API_ARTICLE + String.format(API_ARTICLE_VOTE, articleId));

        Map<String, String> requestValues = new HashMap<String, String>();
        requestValues.put(PARAM_DEVICE_ID, DeviceUuidFactory.getDeviceUuid().toString());
        requestValues.put(PARAM_CRUMB_NAME, VALUE_CRUMB_NAME);
        if (user.isValidUser() && Utils.isNotEmpty(user.getCrumb())) {
            requestValues.put(PARAM_CRUMB_VALUE, user.getCrumb());
        }
        requestValues.put(PARAM_VOTE, String.valueOf(vote));

        JSONObject jsonRequest = new JSONObject(requestValues);

        JsonObjectRequest voteRequest = new JsonObjectUTF8Request(requestUri.build().toString(), jsonRequest,
                successListener, MeiTianVolleyQueue.getErrorListener());
        MeiTianVolleyQueue.getInstance().addToRequestQueue(voteRequest);
    }

    /**
     * Pages through comments at /comments. Unlike the single-article calls, the article id goes in
     * the param query key, not in the path.
     */
    public static void getComments(String articleId, long offset, int size,
                                   String extraFilter,
                                   Response.Listener<JSONObject> successListener,
                                   Response.ErrorListener errorListener) {

        Uri.Builder requestUri = Uri.parse(REQUEST_URL).buildUpon();
        requestUri.path(REQUEST_API_VERSION + API_ARTICLE_COMMENTS);

        requestUri.appendQueryParameter(PARAM, articleId);
        requestUri.appendQueryParameter(PARAM_FILTER, extraFilter);
        requestUri.appendQueryParameter(PARAM_START, String.valueOf(offset));
        requestUri.appendQueryParameter(PARAM_LIMIT, String.valueOf(size));

        JsonObjectRequest getCommentRequest = new JsonObjectUTF8Request(requestUri.build().toString(), null,
                successListener, errorListener);
        MeiTianVolleyQueue.getInstance().addToRequestQueue(getCommentRequest);
    }

    /**
     * Add comment reply to a specified article.
     * @param articleId, target article's id.
     * @param content, comment content.
     * @param repliedCommentId, if replied comment id is not negative, it is to reply some comment
     *                          otherwise it is to reply an article.
     * @param successListener
     */
    public static void addComment(String articleId, String content, long repliedCommentId,
                                  Response.Listener<JSONObject> successListener) {
        User user = UserModel.getCurrentUser();
        Uri.Builder requestUri = Uri.parse(REQUEST_URL).buildUpon();
        requestUri.path(REQUEST_API_VERSION + API_ARTICLE_COMMENT);

        // Unlike the other write calls in this class, this body gets no deviceId.
        Map<String, String> requestValues = new HashMap<String, String>();
        requestValues.put(PARAM_CRUMB_NAME, VALUE_CRUMB_NAME);
        if (user.isValidUser() && Utils.isNotEmpty(user.getCrumb())) {
            requestValues.put(PARAM_CRUMB_VALUE, user.getCrumb());
        }
        // articleId and content travel in the body, because the endpoint path carries no id,
        // unlike the read, favorite and vote calls.
        requestValues.put(PARAM_ARTICLE_ID, articleId);
        requestValues.put(PARAM_COMMENT_CONTENT, content);
        // Zero counts as a reply target: -1 omits repliedCommentId, while 0 is sent as "0".
        if (repliedCommentId >= 0) {
            requestValues.put(PARAM_REPLY_COMMENT_ID, String.valueOf(repliedCommentId));
        }

        JSONObject jsonRequest = new JSONObject(requestValues);

        JsonObjectRequest addCommentRequest = new JsonObjectUTF8Request(requestUri.build().toString(), jsonRequest,
                successListener, MeiTianVolleyQueue.getErrorListener());
        MeiTianVolleyQueue.getInstance().addToRequestQueue(addCommentRequest);
    }

    /**
     * Fetches stats for one author by appending the id to /articleStats/author/; failures go only
     * to the queue's shared error listener.
     */
    public static void getArticleStatsByAuthorId(String authorId,
                                                 Response.Listener<JSONObject> successListener) {
        Uri.Builder requestUri = Uri.parse(REQUEST_URL).buildUpon();
        requestUri.path(REQUEST_API_VERSION + API_ARTICLE_STATS_BY_AUTHOR + authorId);

        JsonObjectRequest getRequest = new JsonObjectUTF8Request(requestUri.build().toString(), null,
                successListener, MeiTianVolleyQueue.getErrorListener());
        MeiTianVolleyQueue.getInstance().addToRequestQueue(getRequest);
    }
}
