package com.talnetra.app.meitian.android.models;

/**
 * 登录结果回调
 */
public interface LoginListener {
    /**
     * result is the success flag; msg is the error message of a failure.
     */
    void onResult(boolean result, String msg);
}
