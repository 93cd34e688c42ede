/*
 * Receives LocalEntityCache load outcomes: success, list changed, and a message.
 */
package com.talnetra.app.meitian.android.models;

public interface EntityListCallback {
    void onResult(boolean ok, boolean modified, String message);
}
