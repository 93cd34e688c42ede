/*
 * Converts between deep links and Entity objects. parseEntity builds an entity from a meitian URI
 * whose path starts with /entity/, or else from a JSON "entity" extra. openDeepLink launches a URI
 * with an action that encodes where the link came from. The four action strings openDeepLink can
 * set are the same ones parseEntity compares against.
 */
package com.talnetra.app.meitian.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.UpgradeManager;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

public final class IntentHelper {
    public static Entity parseEntity(Intent intent) {
        Entity entity = null;
        if (intent != null) {
            final String action = intent.getAction();
            Uri uri = intent.getData();
            if (uri != null) {
                String scheme = uri.getScheme();
                String path = uri.getPath();
                if ("meitian".equals(scheme) && path != null && path.startsWith("/entity/")) {
                    try {
                        entity = new Entity();
                        entity.id = uri.getQueryParameter("id");
                        entity.type = Integer.valueOf(uri.getLastPathSegment());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        entity = null;
                    }

                    if ("android.intent.action.VIEW".equals(action) ||
                            "com.talnetra.app.meitian.PUSH".equals(action) ||
                            "com.talnetra.app.meitian.SYSTEM_NOTIFICATION".equals(action)) {
                    } else if ("com.talnetra.app.meitian.USER_NOTIFICATION".equals(action)) {
                    }
                }
            } else {
                String json = intent.getStringExtra("entity");
                if (!TextUtils.isEmpty(json)) {
                    entity = JsonUtils.fromJson(json, Entity.class);
                }
            }
        }
        return entity;
    }

    /**
     * Does nothing when the activity is null or finishing, or when the link is empty.
     */
    public static void openDeepLink(Activity activity, String link, int entrance) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(link)) {
            return;
        }

        final Uri uri = Uri.parse(link);
        if (uri == null) {
            return;
        }

        // An itms-apps link is never launched; it starts the in-app update download instead and
        // shows a toast with the outcome.
        if ("itms-apps".equals(uri.getScheme())) {
            if (UpgradeManager.startUpdateDownload(activity)) {
                ToastHelper.showResource(R.string.update_begin_down, true);
            } else {
                ToastHelper.showResource(R.string.update_already_latest, false);
            }
            return;
        }

        // entrance: 0 默认, 1 推送, 2 系统通知, 3 用户通知
        String action = "android.intent.action.VIEW";
        // Any entrance value other than 0–3 keeps the VIEW action.
        if (entrance == 0) {
            action = "android.intent.action.VIEW";
        } else if (entrance == 1) {
            action = "com.talnetra.app.meitian.PUSH";
        } else if (entrance == 2) {
            action = "com.talnetra.app.meitian.SYSTEM_NOTIFICATION";
        } else if (entrance == 3) {
            action = "com.talnetra.app.meitian.USER_NOTIFICATION";
        }


        Intent intent = new Intent(action);
        intent.setData(uri);
        // When no activity handles the intent, the exception is only logged, but the slide-in
        // transition below is still applied.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        activity.overridePendingTransition(R.anim.slide_in_right, 0);
    }
}
