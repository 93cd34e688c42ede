/*
 * Receives a list load's outcome: success, top-update flag and message.
 */
package com.talnetra.app.meitian.android.models;

public interface EntityListListener {
    void  onResult(boolean status, boolean updateTop, String msg);
}
