package com.talnetra.app.meitian.android.models;

/**
 * On failure refreshed is always false and the entity list is left unchanged.
 */
public interface FeedListener {

    /**
     * @param success 加载是否成功
     * @param refreshed 是否是刷新
     * @param message 加载成功时,显示该信息;加载失败时,显示 message 为 error message
     */
    void onFeedUpdated(boolean success, boolean refreshed, String message);

}
