/*
 * Receives a keyword refresh outcome; refreshed is true on success.
 */
package com.talnetra.app.meitian.android.models;

/**
 * @see 搜索文章模型回调
 *
 */
public interface SearchKeywordsCallback
{

    public abstract void onResult(boolean success, boolean refreshed, String message);
}
