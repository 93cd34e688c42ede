/*
 * Receives a login outcome: a success flag, plus an error title on failure.
 */
package com.talnetra.app.meitian.android.models;

public interface LoginCallback {
    public void onResult(boolean success, String errorTitle);
}
