package com.talnetra.app.meitian.android.models;

/**
 * Same contract as FeedListener: on failure refreshed is false and the list is unchanged.
 */
public interface SingletonFeedListener {

    /**
     * @param success 加载是否成功
     * @param refreshed 是否是刷新
     * @param message 加载成功时,显示该信息;加载失败时,显示 message 为 error message
     */
    void onFeedUpdated(boolean success, boolean refreshed, String message);

}
