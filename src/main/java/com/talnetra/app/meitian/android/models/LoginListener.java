package com.talnetra.app.meitian.android.models;

/**
 * 登录结果回调
 */
public interface LoginListener {
    /**
     * result is the success flag; callbacks built by UserSession always pass a null msg.
     */
    void onResult(boolean result, String msg);
}
