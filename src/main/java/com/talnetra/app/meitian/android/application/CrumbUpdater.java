/*
 * Keeps the current user's login crumb fresh. fetchCrumb asks the server for a new crumb for a
 * logged-in user, stores it on the session user, saves the user and re-arms a repeating alarm.
 * refreshCrumbIfNeeded calls fetchCrumb only when the stored crumb is no longer valid. The alarm
 * starts UpdateCrumbService with the UPDATE_CRUMB action every six hours of elapsed device time.
 */
package com.talnetra.app.meitian.android.application;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.api.account.CrumbRequest;
import com.talnetra.app.meitian.android.service.UpdateCrumbService;
import com.talnetra.app.meitian.android.models.datamodels.User$Crumb;

/**
 * 凭证更新
 */
public final class CrumbUpdater {

    /**
     * 该函数调用保证了在登陆凭证已过期的情况下重新获取登陆凭证
     */
    public static void refreshCrumbIfNeeded() {
        User user = UserSession.getCurrentUser();
        if (!user.isCrumbValid()) {
            fetchCrumb(null);
        }
    }

    public static void fetchCrumb(final CrumbCallback callback) {

        final User user = UserSession.getCurrentUser();
        // When the user is not logged in, the method returns without calling the callback.
        if (!user.isValidUser()) {
            return;
        }

        CrumbRequest.fetchCrumb(new ObjectCallback<User$Crumb>() {
            @Override
            public void onResult(boolean success, String message, User$Crumb crumb) {
                // A successful response with a null crumb is treated as a failure.
                if (!success || crumb == null) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }


                // The session user is read again when the response arrives rather than reusing the
                // user captured above.
                UserSession.getCurrentUser().crumb = crumb;
                UserSession.getInstance().saveUser();

                // Each successful fetch restarts the six-hour countdown.
                scheduleCrumbUpdate();

                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });

    }

    public static void scheduleCrumbUpdate() {

        AlarmManager alarmManager = (AlarmManager) MeiTianApplication.getInstance().getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(MeiTianApplication.getInstance(), UpdateCrumbService.class);

        intent.setAction("com.talnetra.app.meitian.android.UPDATE_CRUMB");
        // Request code 0 and flags 0 give the same PendingIntent on every call, so the cancel
        // below removes the earlier alarm before a new one is set.
        PendingIntent pendingIntent = PendingIntent.getService(MeiTianApplication.getInstance(), 0, intent, 0);

        alarmManager.cancel(pendingIntent);
        // 6*60*60*1000 = 21,600,000 ms, so the first run is six hours from now and then every six
        // hours. ELAPSED_REALTIME does not wake a sleeping device, so a due alarm waits until the
        // device wakes.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 6 * 60 * 60 * 1000, 6 * 60 * 60 * 1000, pendingIntent);
    }

    /**
     * Called from MeiTianApplication.onCreate so that a user who is already logged in gets the
     * alarm when the app starts.
     */
    public static void scheduleCrumbIfLoggedIn() {
        if (UserSession.getCurrentUser().isValidUser()) {
            scheduleCrumbUpdate();
        }
    }
}
