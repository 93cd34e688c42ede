/*
 * Receives list results. next carries the reply's next value and is null on failure.
 */
package com.talnetra.app.meitian.android.api;

public interface ListCallback<T> {

    void onResult(boolean success, String message, T data, String next);

}
