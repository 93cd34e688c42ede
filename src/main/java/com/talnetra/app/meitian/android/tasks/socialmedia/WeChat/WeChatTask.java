/*
 * Drives WeChat through one process-wide instance. A cached SDK API object sends share and login
 * requests, and Volley requests trade an authorization code for a token and then fetch the user
 * profile. login only asks WeChat for authorization, and this class never receives that result;
 * the code it yields is what fetchWeChatToken expects. fetchUserInfo then needs the access token
 * and openid from the token reply.
 */
package com.talnetra.app.meitian.android.tasks.socialmedia.WeChat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talnetra.app.meitian.android.application.MeiTianVolleyQueue;
import com.talnetra.app.meitian.android.tasks.JsonObjectUTF8Request;
import com.talnetra.app.meitian.android.tasks.socialmedia.SocialBaseTask;
import com.talnetra.app.meitian.android.utils.Constants;
import com.talnetra.app.meitian.android.utils.Utils;

import org.json.JSONObject;

public class WeChatTask extends SocialBaseTask {
    /**
     * Created when the class loads; all callers share it, and with it the one cached api object.
     */
    private static WeChatTask mWechatTask = new WeChatTask();

    // 获取token的链接参数.
    private static final String PARAM_APP_ID = "appid";
    private static final String PARAM_APP_SECRET = "secret";
    private static final String PARAM_CODE = "code";
    private static final String PARAM_GRANT_TYPE = "grant_type";
    private static final String PARAM_ACCESS_TOKEN ="access_token";
    private static final String PARAM_OPENID = "openid";

    // 获取token的grant type.
    private static final String TOKEN_GRANT_TYPE = "authorization_code";

    // fetch Token api.
    private static final String BASE_URL = "https://api.weixin.qq.com";
    private static final String TOKEN_API = "/sns/oauth2/access_token";
    private static final String USER_INFO_API = "/sns/userinfo";

    /** WeChat app 的实例. */
    private IWXAPI api;

    /**
     * 微信分享的单例模式.
     *
     * @return WechatTask 实例.
     */
    public static WeChatTask getInstance(){
        return mWechatTask;
    }

    /** WeChatTask 的构造函数. */
    private WeChatTask() {}

    /** 获取 WeChat app 的实例. */
    public synchronized IWXAPI getApi(Activity activity) {
        // Created once, with whichever Activity gets here first; later calls ignore their activity
        // argument and get the same object. The method is synchronized so that concurrent first
        // calls cannot create two.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, Constants.WECHAT_APP_ID, true);
        }
        return api;
    }

    /**
     * 向微信注册app.
     * @param activity 上下文
     */
    public void regiterApp(Activity activity){
        // Registers the app id through the shared api. The send methods here never call it, so the
        // caller decides when it runs.
        getApi(activity).registerApp(Constants.WECHAT_APP_ID);
    }

    /**
     * 给微信发送请求.
     * @param activity 上下文
     * @param scene 发送目标，好友或朋友圈
     * @param title 标题
     * @param thumbNail 缩略图
     * @param url 网页链接
     */
    private void _shareToWeChat(Activity activity, int scene, String title, Bitmap thumbNail, String url)
    {
        WXMediaMessage msg = new WXMediaMessage();
        // With an empty title, the message carries no webpage, title, description or thumbnail but
        // is still sent. With a title, the title doubles as the description.
        if (Utils.isNotEmpty(title)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            msg.mediaObject = webpage;
            msg.title = title;
            msg.description = title;
            if (thumbNail != null) msg.setThumbImage(thumbNail);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = scene;
        // The transaction id is the send time in milliseconds, so two shares started in the same
        // millisecond get the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;

        getApi(activity).sendReq(req);
    }
    /**
     * 分享给微信好友
     *
     * @param activity 上下文
     * @param title 标题
     * @param thumbNail 缩略图
     * @param url 网页链接
     */
    public void shareWithFriends(Activity activity, String title, Bitmap thumbNail, String url) {
        // WXSceneSession sends to a chat with a friend, where shareToTimeline uses the timeline
        // scene.
        _shareToWeChat(activity, SendMessageToWX.Req.WXSceneSession, title, thumbNail, url);
    }

    /**
     * 分享给朋友圈
     *
     * @param activity 上下文
     * @param title 标题
     * @param thumbNail 缩略图
     * @param url 网页链接
     */
    public void shareToTimeline(Activity activity, String title, Bitmap thumbNail, String url) {
        _shareToWeChat(activity, SendMessageToWX.Req.WXSceneTimeline, title, thumbNail, url);
    }

    /**
     * 登陆微信.
     * @param activity 上下文
     */
    public void login(Activity activity) {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for permission to read the user's profile, which fetchUserInfo
        // needs later. The state string comes back with the authorization result, so the reply can
        // be matched to this request.
        req.scope = "snsapi_userinfo";
        req.state = "heyi.reader";
        getApi(activity).sendReq(req);
    }

    /**
     * 获取token.
     * @param code 通过第一步获取的用户授权码.
     * @param tokenSuccessListener 获取token成功回调的监听器.
     */

    public void fetchWeChatToken(String code, Response.Listener<JSONObject> tokenSuccessListener) {
        // path() replaces any path on BASE_URL. Because the body is null, Volley sends this
        // request as a GET, carrying the app id, secret, login code and fixed grant type as query
        // parameters.
        Uri.Builder uriBuilder = Uri.parse(BASE_URL).buildUpon();
        // 设置资源路径.
        uriBuilder.path(TOKEN_API);
        // 添加请求参数.
        uriBuilder.appendQueryParameter(PARAM_APP_ID, Constants.WECHAT_APP_ID);
        uriBuilder.appendQueryParameter(PARAM_APP_SECRET, Constants.WECHATE_APP_SECRET);
        uriBuilder.appendQueryParameter(PARAM_CODE, code);
        uriBuilder.appendQueryParameter(PARAM_GRANT_TYPE, TOKEN_GRANT_TYPE);

        // Only the success listener comes from the caller. Failures go to MeiTianVolleyQueue's
        // shared error listener, so the caller gets no callback when the exchange fails.
        JsonObjectRequest req = new JsonObjectUTF8Request(
                uriBuilder.build().toString(), null,
                tokenSuccessListener,
                MeiTianVolleyQueue.getErrorListener()
        );

        // 添加到请求 queue.
        MeiTianVolleyQueue.getInstance().addToRequestQueue(req);
    }


    /**
     * 获取用户信息.
     * @param accessToken  获取用户信息需要的accessToken
     * @param openid 获取用户信息需要的 openid
     * @param userInfoSuccessListener 获取用户信息成功的回调接口.
     */

    public void fetchUserInfo(String accessToken, String openid,
                              Response.Listener<JSONObject> userInfoSuccessListener) {
        Uri.Builder uriBuilder = Uri.parse(BASE_URL).buildUpon();
        // 设置资源路径.
        uriBuilder.path(USER_INFO_API);
        // 添加请求参数.
        uriBuilder.appendQueryParameter(PARAM_ACCESS_TOKEN, accessToken);
        // Both values come from the token reply that fetchWeChatToken delivers, so this call must
        // follow it. It is likewise a bodiless GET whose failures go to the shared error listener.
        uriBuilder.appendQueryParameter(PARAM_OPENID, openid);

        JsonObjectRequest req = new JsonObjectUTF8Request(
                uriBuilder.build().toString(), null,
                userInfoSuccessListener,
                MeiTianVolleyQueue.getErrorListener()
        );

        // 添加到请求 queue.
        MeiTianVolleyQueue.getInstance().addToRequestQueue(req);
    }


}
