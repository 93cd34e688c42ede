/*
 * Singleton that wraps the Sina Weibo SDK for login, fetching the user profile and sharing.
 * loginSinaWeibo builds an AuthInfo from Constants and starts SsoHandler authorization.
 * AuthListener turns the returned bundle into an access token, saves it through TokenStore and
 * reports to the app's RequestListener. shareWeibo builds a multi-message from the title, bitmap
 * and url, makes sure the share API is registered, reads the stored token and sends the request
 * with the same AuthListener callback. getUserInfo takes the uid from a token and hands the raw
 * response to UserListener.
 */
package com.talnetra.app.meitian.android.tasks.socialmedia.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.tasks.socialmedia.SocialBaseTask;
import com.talnetra.app.meitian.android.util.TokenStore;
import com.talnetra.app.meitian.android.utils.Constants;
import com.talnetra.app.meitian.android.utils.Utils;

/**
 * Sina weibo share task
 */
public class SinaWeiboTask extends SocialBaseTask {
    /**
     * Replaced by each loginSinaWeibo call and exposed through getSsoHandler; it stays null until
     * the first login.
     */
    private SsoHandler ssoHandler;
    /**
     * Created once by registerApp and then reused. registerApp and getWeiboShareAPI both
     * synchronize on the singleton, so concurrent first calls create and register only one
     * instance.
     */
    private IWeiboShareAPI weiboShareAPI;
    /**
     * Built eagerly when the class loads; the private constructor keeps this the only instance.
     */
    static private SinaWeiboTask mSinaWeiboTask = new SinaWeiboTask();

    private SinaWeiboTask() {
    }

    static public SinaWeiboTask getInstance() {
        return mSinaWeiboTask;
    }

    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }

    /**
     * The activity is used only on the first call, when the API still has to be created and
     * registered.
     */
    public synchronized IWeiboShareAPI getWeiboShareAPI(Activity activity) {
        if (weiboShareAPI == null) {
            registerApp(activity);
        }
        return weiboShareAPI;
    }

    public void loginSinaWeibo(Activity activity, SocialBaseTask.RequestListener listener) {
        AuthInfo authInfo = new AuthInfo(activity,
                Constants.WEIBO_APP_KEY,
                Constants.WEIBO_AUTH_CALLBACK_URL,
                Constants.WEIBO_SCOPE);
        ssoHandler = new SsoHandler(activity, authInfo);
        // The result arrives through AuthListener, which stores a valid token before calling the
        // listener.
        ssoHandler.authorize(new AuthListener(listener));
    }

    public void getUserInfo(Activity activity, Oauth2AccessToken accessToken, RequestListener listener) {
        UsersAPI usersAPI = new UsersAPI(activity, Constants.WEIBO_APP_KEY, accessToken);
        // The uid must be a decimal number, or Long.parseLong throws NumberFormatException before
        // any request is made.
        long userId = Long.parseLong(accessToken.getUid());
        usersAPI.show(userId, new UserListener(listener));
    }

    /**
     * Regist the third party application to weibo client end.
     */
    public synchronized void registerApp(Activity context) {
        // The null check is repeated inside the synchronized method, so a caller that lost the
        // race does not register a second time.
        if (weiboShareAPI == null) {
            // Create the IWeiboAPI instance
            weiboShareAPI = WeiboShareSDK.createWeiboAPI(context, Constants.WEIBO_APP_KEY);
            weiboShareAPI.registerApp();
        }
    }

    public void shareWeibo(Activity activity, SocialBaseTask.RequestListener listener, String title, Bitmap imageBitmap, String url) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        // Text is attached only for a non-empty title.
        if (Utils.isNotEmpty(title)) {
            TextObject textObject = new TextObject();
            textObject.text = title;
            message.textObject = textObject;
        }

        // if no url, do not share url
        if (Utils.isNotEmpty(url)) {
            WebpageObject webObject = new WebpageObject();
            // The current time in milliseconds serves as the webpage object's identifier.
            webObject.identify = String.valueOf(System.currentTimeMillis());
            // The title is reused as both the card title and its description.
            webObject.title = title;
            webObject.description = title;
            // The thumbnail is set only inside this url branch, so without a url a bitmap is not
            // shared at all.
            if (imageBitmap != null) {
                webObject.setThumbImage(imageBitmap);
            }
            webObject.actionUrl = url;
            message.mediaObject = webObject;
        }

        // Init the requset
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction id is also taken from the current time in milliseconds.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;

        // After this step weiboShareAPI is non-null, so sendRequest below can be called on it.
        if (weiboShareAPI == null) {
            registerApp(activity);
        }
        // Uses the same app key, callback and scope as loginSinaWeibo.
        AuthInfo authInfo = new AuthInfo(activity,
                Constants.WEIBO_APP_KEY,
                Constants.WEIBO_AUTH_CALLBACK_URL,
                Constants.WEIBO_SCOPE);

        Oauth2AccessToken accessToken = TokenStore.readToken(MeiTianApplication.getInstance());
        // When no token has been stored, an empty string is passed to sendRequest instead of null.
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        // Passing AuthListener means that if the SDK authorizes during the share, the new token is
        // saved just as it is on login.
        weiboShareAPI.sendRequest(activity, request, authInfo, token, new AuthListener(listener));
    }

    /**
     * Maps the SDK's authorization callbacks onto the app's RequestListener, and every failure
     * path reports code -1.
     */
    public class AuthListener implements WeiboAuthListener {
        private RequestListener requestListener;

        public AuthListener(RequestListener listener) {
            this.requestListener = listener;
        }

        @Override
        public void onComplete(Bundle values) {
            // save access token
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // A token is saved and reported only when it was parsed and its session is valid;
            // otherwise the caller gets an error.
            if (accessToken != null && accessToken.isSessionValid()) {
                TokenStore.saveToken(MeiTianApplication.getInstance(), accessToken);
                requestListener.onSuccess(accessToken);
            } else {
                requestListener.onError(-1, "access token is null or invalid");
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            requestListener.onError(-1, e.getMessage());
        }

        @Override
        public void onCancel() {
            requestListener.onError(-1, "request cancelled");
        }
    }

    /**
     * Passes the raw response string through unchanged; a null or empty response becomes error -1.
     */
    public class UserListener implements com.sina.weibo.sdk.net.RequestListener {
        private SocialBaseTask.RequestListener listener;

        public UserListener(SocialBaseTask.RequestListener listener) {
            this.listener = listener;
        }


        @Override
        public void onComplete(String response) {

            if (response == null || response.isEmpty()) {
                listener.onError(-1, "response is null");
            } else {
                listener.onSuccess(response);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            listener.onError(-1, e.getMessage());
        }
    }
}
