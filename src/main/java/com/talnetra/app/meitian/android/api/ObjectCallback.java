/*
 * Receives single-object results. data is null whenever success is false.
 */
package com.talnetra.app.meitian.android.api;

public interface ObjectCallback<T> {

    void onResult(boolean success, String message, T data);

}
