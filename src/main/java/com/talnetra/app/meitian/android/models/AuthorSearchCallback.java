/*
 * Reports an author search page: success, whether results were replaced, and a message.
 */
package com.talnetra.app.meitian.android.models;

/**
 * @see 作者搜索回调
 */
public interface AuthorSearchCallback {
    void onResult(boolean success, boolean refresh, String msg);
}
