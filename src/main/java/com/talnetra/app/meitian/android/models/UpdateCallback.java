/*
 * Merges a fetched Latest: restores the flags from the saved copy, stores the new one, then flags
 * whatever changed.
 */
package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.models.datamodels.Latest;
import com.talnetra.app.meitian.android.api.ObjectCallback;

final class UpdateCallback implements ObjectCallback<Latest> {
    @Override
    public void onResult(boolean ok, String message, Latest data) {
        // Read before saveLatest overwrites the file, so updateFlags still compares against the
        // previous state.
        Latest latest = NotificationModel.loadLatest();
        if (ok && data != null) {
            // A missing saved copy resets the flags to 0.
            NotificationModel.statusFlags = latest == null ? 0 : latest.currentStatus;
            NotificationModel.saveLatest(data);
            NotificationModel.updateFlags(latest, data);
        }
    }
}
