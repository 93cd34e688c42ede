/*
 * Callback that reports only whether an asynchronous operation succeeded.
 */
package com.talnetra.app.meitian.android.application;

public interface ResultCallback {
    void onResult(boolean success);
}
