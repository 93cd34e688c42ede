/*
 * Handles broadcasts from the push SDK. A message payload is decoded from JSON into PushData and
 * shown as a system notification, and a client-id broadcast binds the device UUID as the push
 * alias. showNotification checks the user's push setting, buildNotification assembles the
 * notification with a custom layout, and buildPushIntent turns the payload's meitian: URI into the
 * intent the notification opens. The hash of pushData.toString() is used as the notification id,
 * the PendingIntent request code and an intent extra, so one message maps to one id throughout.
 */
package com.talnetra.app.meitian.android.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.igexin.sdk.PushManager;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.utils.DeviceUuidFactory;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.application.UserSettings;
import com.talnetra.app.meitian.android.util.JsonUtils;
import com.talnetra.app.meitian.android.models.datamodels.PushData;

import java.util.Calendar;
import java.util.Locale;

public class GetuiPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Stays 0 when there are no extras, which matches no case, so the broadcast is ignored.
        int action = 0;
        if (bundle != null)  {
            action = bundle.getInt("action");
        }
        Log.d("GetuiPushReceiver", "onReceive() action=" + action);

        switch (action) {
            // message payload received
            case 10001:
                byte[] payload;
                if (bundle != null && (payload = bundle.getByteArray("payload")) != null) {
                    // Decoded with the platform default charset; a payload that fails to parse is
                    // logged and dropped, so no notification appears.
                    String data = new String(payload);
                    PushData pushData = null;
                    try {
                        pushData = JsonUtils.fromJson(data, PushData.class);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }

                    if (pushData != null) {
                        showNotification(pushData);
                    }
                }
                break;

            // client id received: bind the device id as alias
            case 10002:
                Log.d("GetuiPushReceiver", "cid = " + bundle.getString("clientid"));
                String deviceId = DeviceUuidFactory.getDeviceUuid().toString();
                // Hyphens become underscores, so a UUID such as 1a2b-3c4d is bound as 1a2b_3c4d.
                deviceId = deviceId.replace("-", "_");
                PushManager.getInstance().bindAlias(context, deviceId);
                break;
        }
    }

    public void showNotification(PushData pushData) {
        // Disabling push in user settings suppresses display here, after the payload has already
        // been parsed.
        if (pushData == null || UserSettings.getInstance().isPushDisabled()) {
            return;
        }

        Notification notification = buildNotification(MeiTianApplication.getInstance(), pushData);
        if (notification != null) {
            // Equal toString output gives the same id, so a repeated message replaces its earlier
            // notification instead of adding a second one.
            int notifyId = pushData.toString().hashCode();
            NotificationManager notificationManager = (NotificationManager) MeiTianApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notifyId, notification);
        }
    }

    @TargetApi(21)
    public Notification buildNotification(Context context, PushData pushData) {
        if (context == null || pushData == null) {
            return null;
        }

        // No notification is built when the payload lacks a meitian: URI, so such messages are
        // received but never shown.
        final Intent intent = buildPushIntent(context, pushData);
        if (intent == null) {
            return null;
        }

        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
        // request code, and FLAG_ONE_SHOT lets it fire only once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, pushData.toString().hashCode(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        String appLabel = context.getString(R.string.push_title);

        boolean above21 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        // Lollipop and later get a separate small icon; older versions use the regular logo.
        int drawable = above21 ? R.drawable.notif_logo : R.drawable.logo;
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(appLabel)
               .setWhen(System.currentTimeMillis())
               .setAutoCancel(true)
               .setSmallIcon(drawable)
               .setContentText(pushData.aps.alert.body)
               .setContentIntent(contentIntent);
        if (above21) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        builder.setDefaults(Notification.DEFAULT_SOUND);
        Notification notification = builder.build();

        // The custom view repeats the body text with its own logo and a clock time, and replaces
        // the builder's standard collapsed view once it is assigned to contentView below.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.push_notification_item);
        remoteViews.setImageViewResource(R.id.imv_logo, R.drawable.logo_round);
        remoteViews.setTextViewText(R.id.txv_title, pushData.aps.alert.body);

        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);

        // HOUR runs from 0 to 11 and 0 is shown as 12, so 2:05 in the afternoon renders as "02:05 PM".
        String time = String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute);
        // AM_PM picks the suffix, so when HOUR reads 0 at noon the text becomes "12:00 PM".
        int am1pm2 = calendar.get(Calendar.AM_PM);
        if (am1pm2 == Calendar.AM) {
            time += " AM";
        } else {
            time += " PM";
        }
        remoteViews.setTextViewText(R.id.txv_date, time);
        notification.contentView = remoteViews;

        return notification;
    }


    private Intent buildPushIntent(Context context, PushData pushData) {
        if (context == null || pushData == null) {
            return null;
        }

        if (TextUtils.isEmpty(pushData.payload)) {
            return null;
        }

        Uri uri = Uri.parse(pushData.payload);
        if (uri == null || !"meitian".equals(uri.getScheme())) {
            return null;
        }

        // CLEAR_TOP brings an existing instance of the target activity forward and finishes the
        // activities above it.
        Intent intent = new Intent("com.talnetra.app.meitian.PUSH");
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Carries the same id that was passed to notify, so the opened screen receives the id of
        // the notification that launched it.
        intent.putExtra("notifyId", pushData.toString().hashCode());
        return intent;
    }
}
