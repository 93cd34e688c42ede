/*
 * Passes Weibo SDK auth results to a ShareCallback. A session-valid token parsed from the result
 * bundle is saved through TokenStore and handed to onSuccess. An invalid token, an SDK exception
 * or a cancel each reach onFailure with code -1 and a message.
 */
package com.talnetra.app.meitian.android.share.weibo;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.share.ShareCallback;
import com.talnetra.app.meitian.android.util.TokenStore;

public class WeiboAuthCallback implements WeiboAuthListener {

    final WeiboShare owner;

    public WeiboAuthCallback(WeiboShare owner, ShareCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    private ShareCallback listener;

    @Override
    public void onComplete(Bundle values) {
        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
        if (accessToken != null && accessToken.isSessionValid()) {
            // The token is saved before onSuccess runs, so the listener already finds it stored;
            // shareToWeibo reads it back from TokenStore.
            TokenStore.saveToken(MeiTianApplication.getInstance(), accessToken);
            listener.onSuccess(accessToken);
        } else {
            String message = "access token is null or invalid";
            listener.onFailure(-1, message);
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        listener.onFailure(-1, e.getMessage());
    }

    @Override
    public void onCancel() {
        listener.onFailure(-1, "request cancelled");
    }
}
