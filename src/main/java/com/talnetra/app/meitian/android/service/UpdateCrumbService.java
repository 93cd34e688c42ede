/*
 * Started service that refreshes the crumb through CrumbUpdater when it is started with the
 * UPDATE_CRUMB action, and stops itself once the fetch callback reports, whatever the outcome.
 */
package com.talnetra.app.meitian.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.talnetra.app.meitian.android.application.CrumbCallback;
import com.talnetra.app.meitian.android.application.CrumbUpdater;

public class UpdateCrumbService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a restart, triggers no fetch.
        if (intent == null) {
            return 0;
        }

        String action = intent.getAction();
        if (action != null && action.equals("com.talnetra.app.meitian.android.UPDATE_CRUMB")) {
            CrumbUpdater.fetchCrumb(new CrumbCallback() {
                @Override
                public void onResult(boolean success) {
                    // Called for success and failure alike, ending the service after each fetch.
                    stopSelf();
                    Log.d("UpdateCrumbService", "update crumb in service" );
                }
            });
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
