/*
 * Adapts Tencent SDK UI results to a ShareCallback. A JSON response with a login session is stored
 * first on the shared Tencent client in QqShareManager, and then every outcome is forwarded to the
 * callback when one was given.
 */
package com.talnetra.app.meitian.android.share.qq;

import android.text.TextUtils;

import com.tencent.tauth.UiError;
import com.talnetra.app.meitian.android.share.ShareCallback;

import org.json.JSONObject;

class QqListener implements com.tencent.tauth.IUiListener {

    private ShareCallback callback;

    public QqListener(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(Object o) {
        if (o instanceof JSONObject) {
            String openId = ((JSONObject) o).optString("openid");
            String token = ((JSONObject) o).optString("access_token");
            long expires = ((JSONObject) o).optLong("expires_in");
            // A session is stored only when both openid and access_token are present, so share
            // responses without them pass straight through; a missing expires_in is sent as "0".
            if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token)) {
                QqShareManager.getInstance().getTencent().setOpenId(openId);
                QqShareManager.getInstance().getTencent().setAccessToken(token, String.valueOf(expires));
            }
        }
        if (callback != null) {
            callback.onSuccess(o);
        }
    }

    @Override
    public void onError(UiError error) {
        if (callback != null) {
            callback.onFailure(error.errorCode, error.errorMessage);
        }
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            // A cancel is reported as a failure with the fixed code -999, since ShareCallback has
            // no cancel method.
            callback.onFailure(-999, "User canceled");
        }
    }
}
