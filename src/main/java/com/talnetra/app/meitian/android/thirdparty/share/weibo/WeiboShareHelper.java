/*
 * Wraps the Weibo SDK in one app-wide helper. authorize starts an SSO login and keeps its handler.
 * shareMultiMessage builds a text message, optionally with an image and a tagged link, and sends
 * it through a share API that is created lazily. That API is created once, with the configured app
 * key and the first Activity given, registered, and then reused for later shares. Both flows
 * report back through a WeiboAuthCallback that wraps the caller's ShareCallback.
 */
package com.talnetra.app.meitian.android.thirdparty.share.weibo;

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
import com.talnetra.app.meitian.android.application.ThirdPartyConfig;
import com.talnetra.app.meitian.android.thirdparty.share.BaseShareHelper;
import com.talnetra.app.meitian.android.thirdparty.share.ShareCallback;
import com.talnetra.app.meitian.android.utils.AccessTokenHelper;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public class WeiboShareHelper extends BaseShareHelper {

    /**
     * Created eagerly at class load, so getInstance never returns null and every caller shares the
     * same SSO handler and share API.
     */
    private static WeiboShareHelper instance = new WeiboShareHelper();
    /**
     * Null until authorize runs; each authorize call replaces it with a handler bound to that
     * call's Activity.
     */
    private SsoHandler ssoHandler;
    private IWeiboShareAPI weiboShareApi;

    private WeiboShareHelper() {
        super();
    }


    public static WeiboShareHelper getInstance() {
        return instance;
    }

    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }


    /**
     * Uses the same monitor as initShareApi, so concurrent first calls create and register only
     * one API instance.
     */
    public synchronized IWeiboShareAPI getShareApi(Activity activity) {
        if (weiboShareApi == null) {
            initShareApi(activity);
        }
        return weiboShareApi;
    }

    public void authorize(Activity activity, ShareCallback callback) {
        // Builds the OAuth request from the configured app key, the Weibo default redirect page
        // and a fixed comma-separated scope list; shareMultiMessage repeats the same values.
        AuthInfo sinaWeiboAuthInfo = new AuthInfo(activity, ThirdPartyConfig.weiboAppKey, "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        ssoHandler = new SsoHandler(activity, sinaWeiboAuthInfo);
        ssoHandler.authorize(new WeiboAuthCallback(this, callback));
    }

    /**
     * Checks again inside the lock, so a caller that waited for the lock does not create and
     * register a second API.
     */
    public synchronized void initShareApi(Activity activity) {
        if (weiboShareApi == null) {
            weiboShareApi = WeiboShareSDK.createWeiboAPI(activity, ThirdPartyConfig.weiboAppKey);
            weiboShareApi.registerApp();
        }
    }

    public void shareMultiMessage(Activity activity, ShareCallback callback, String text, Bitmap bitmap, String link) {
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();

        // Non-empty text gets two spaces and the Weibo share suffix appended; null or empty text
        // is replaced by the share slogan, so textObject is always set before the link step below.
        if (!TextUtils.isEmpty(text)) {
            TextObject textObject = new TextObject();
            textObject.text = text + "  " + CommonUtils.getStringById(R.string.weibo_share_suffix);
            weiboMultiMessage.textObject = textObject;
        } else {
            TextObject textObject = new TextObject();
            textObject.text = CommonUtils.getStringById(R.string.share_slogan);
            weiboMultiMessage.textObject = textObject;
        }

        if (!TextUtils.isEmpty(link)) {
            // Appends the link on a new line with a sharedby=weibo parameter, using & when the
            // link already has a query: "page?id=1" becomes "page?id=1&sharedby=weibo", and "page"
            // becomes "page?sharedby=weibo".
            weiboMultiMessage.textObject.text += "\n" + link + (link.contains("?") ? "&" : "?") + "sharedby=weibo";
        }

        if (bitmap != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bitmap);
            weiboMultiMessage.imageObject = imageObject;
        }

        if (weiboShareApi == null) {
            initShareApi(activity);
        }

        AuthInfo sinaWeiboAuthInfo = new AuthInfo(activity, ThirdPartyConfig.weiboAppKey,
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        // With no saved access token, an empty string is passed to sendRequest in place of the
        // token.
        Oauth2AccessToken token = AccessTokenHelper.getAccessToken(MeiTianApplication.getInstance());
        String tokenStr = "";
        if (token != null) {
            tokenStr = token.getToken();
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMultiMessage;
        weiboShareApi.sendRequest(activity, request, sinaWeiboAuthInfo, tokenStr, new WeiboAuthCallback(this, callback));
    }
}
