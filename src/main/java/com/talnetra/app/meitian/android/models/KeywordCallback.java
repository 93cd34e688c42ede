/*
 * Receives keyword fetch outcomes: success, lists changed, and a message.
 */
package com.talnetra.app.meitian.android.models;

public interface KeywordCallback {
    void onResult(boolean ok, boolean modified, String message);
}
