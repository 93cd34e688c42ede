/*
 * Adapts Tencent UI callbacks to SocialBaseTask.RequestListener, so QQTask's login, user-info and
 * share calls report success, errors and cancellation through one interface.
 */
package com.talnetra.app.meitian.android.tasks.socialmedia.QQ;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.talnetra.app.meitian.android.tasks.socialmedia.SocialBaseTask;

class BaseUiListener implements IUiListener {

    private SocialBaseTask.RequestListener listener;

    public BaseUiListener(SocialBaseTask.RequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(Object response) {
        if (listener != null) listener.onSuccess(response);
    }

    @Override
    public void onError(UiError e) {
        if (listener != null) listener.onError(e.errorCode, e.errorMessage);
    }

    @Override
    public void onCancel() {
        // Cancellation is reported as error code -999; a null listener silently drops every
        // callback.
        if (listener != null) listener.onError(-999, "User canceled");
    }
}
