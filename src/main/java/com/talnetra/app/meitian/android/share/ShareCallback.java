/*
 * Callback contract for share and login results: one success path, and one failure path with a
 * code and a message.
 */
package com.talnetra.app.meitian.android.share;

/**
 * 分享回调
 */
public interface ShareCallback {

    void onSuccess(Object response);

    void onFailure(int errorCode, String errorMessage);
}
