/*
 * Listener signature: success, whether the list changed, and a message.
 */
package com.talnetra.app.meitian.android.models;

public interface AuthorListCallback {
    void onResult(boolean ok, boolean modified, String message);
}
