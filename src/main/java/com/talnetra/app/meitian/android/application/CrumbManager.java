/*
 * Keeps the current user's crumb usable. refreshCrumb asks for a new one only when the stored
 * crumb is no longer valid, and it passes no callback. A successful response is stored on the
 * current user and written to disk.
 */
package com.talnetra.app.meitian.android.application;

import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.api.account.CrumbRequest;
import com.talnetra.app.meitian.android.models.UserManager;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.models.datamodels.User$Crumb;

public final class CrumbManager {

    public static void refreshCrumb() {
        if (!UserManager.getCurrentUser().isCrumbValid()) {
            fetchCrumb(null);
        }
    }

    /**
     * 拉取新的crumb
     *
     * @param callback 拉取结果的回调，可以为null
     */
    private static void fetchCrumb(final ResultCallback callback) {
        // For an invalid user no request is made, and the callback is never called.
        if (UserManager.getCurrentUser().isValidUser()) {
            CrumbRequest.fetchCrumb(new ObjectCallback<User$Crumb>() {
                @Override
                public void onResult(boolean success, String message, User$Crumb data) {
                    // A failure or an empty body leaves the old crumb in place and only reports
                    // false.
                    if (success && data != null) {
                        UserManager.getCurrentUser().crumb = data;
                        UserManager.getInstance().saveUserToDisk();
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                }
            });
        }
    }
}
