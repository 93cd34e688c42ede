/*
 * Shares text, link and image to Weibo and runs Weibo SSO login through the Weibo SDK. The
 * singleton holds a share API, which is created and registered once, and the SsoHandler from the
 * latest authorize call. shareToWeibo builds a multi-message, makes sure the API exists and reads
 * any saved token from TokenStore. It then hands the request to the SDK with a WeiboAuthCallback,
 * which saves a newly granted token and reports to the caller's ShareCallback.
 */
package com.talnetra.app.meitian.android.share.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.application.ManifestConfig;
import com.talnetra.app.meitian.android.share.ShareBase;
import com.talnetra.app.meitian.android.share.ShareCallback;
import com.talnetra.app.meitian.android.util.CommonUtils;
import com.talnetra.app.meitian.android.util.TokenStore;

public class WeiboShare extends ShareBase {

    private static WeiboShare instance = new WeiboShare();

    public static WeiboShare getInstance() {
        return instance;
    }

    private WeiboShare() {
    }

    private IWeiboShareAPI shareApi;
    private SsoHandler ssoHandler;

    /**
     * Returns the handler from the most recent authorize call, or null before the first one.
     */
    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }

    /**
     * Goes through initApi on first use; both methods are synchronized on this instance, so
     * creation and registration happen once.
     */
    public synchronized IWeiboShareAPI getShareApi(Activity activity) {
        if (shareApi == null) {
            initApi(activity);     // 首次注册SDK客户端到微博客户端
        }
        return shareApi;
    }

    public void authorize(Activity activity, ShareCallback listener) {
        // shareToWeibo builds the same app key, redirect address and scope list again, so the two
        // must be changed together.
        AuthInfo authInfo = new AuthInfo(activity, ManifestConfig.weiboAppKey, "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write");

        // Each call replaces the stored handler, so getSsoHandler returns only the latest login
        // attempt.
        ssoHandler = new SsoHandler(activity, authInfo);
        ssoHandler.authorize(new WeiboAuthCallback(WeiboShare.this, listener));
    }

    public synchronized void initApi(Activity activity) {
        if (shareApi == null) {
            shareApi = WeiboShareSDK.createWeiboAPI(activity, ManifestConfig.weiboAppKey);
            // registerApp runs right after creation and only then, because later calls find
            // shareApi already set.
            shareApi.registerApp();
        }
    }

    public void shareToWeibo(Activity activity, ShareCallback listener, String content, Bitmap bitmap, String url) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // 2. 初始化从第三方到微博的消息请求
        // 用提供的构造函数可以创建一个SendMultiMessageToWeiboRequest对象
        // 用transaction唯一标识一个请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;


        // Non-empty content gets two spaces and the weibo_share_suffix string appended. Empty or
        // null content is replaced by the share_slogan string, so textObject is set before the url
        // step in both cases.
        if (!TextUtils.isEmpty(content)) {
            TextObject textObject = new TextObject();
            textObject.text = content + "  " + CommonUtils.getStringById(R.string.weibo_share_suffix);
            weiboMessage.textObject = textObject;
        } else {
            TextObject textObject = new TextObject();
            textObject.text = CommonUtils.getStringById(R.string.share_slogan);
            weiboMessage.textObject = textObject;
        }

        if (!TextUtils.isEmpty(url)) {
            // The url goes on a new line after the text. sharedby=weibo is added only when no
            // sharedby parameter is present, joined with & if the url already has a query and with
            // ? otherwise.
            weiboMessage.textObject.text += "\n" + url + (url.contains("sharedby=") ? "" : (url.contains("?") ? "&" : "?") + "sharedby=weibo");
        }

        // Without a bitmap the post is text only.
        if (bitmap != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bitmap);
            weiboMessage.imageObject = imageObject;
        }

        // Same lazy setup as getShareApi; shareApi is used directly below.
        if (shareApi == null) {
            initApi(activity);
        }

        AuthInfo authInfo = new AuthInfo(activity, ManifestConfig.weiboAppKey, "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write");

        Oauth2AccessToken accessToken = TokenStore.readToken(MeiTianApplication.getInstance());
        // With no saved token, an empty string is passed to the SDK in its place.
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }

        // 3. 发送请求消息到微博，唤起微博分享界面
        shareApi.sendRequest(activity, request, authInfo, token, new WeiboAuthCallback(WeiboShare.this, listener));
    }
}
