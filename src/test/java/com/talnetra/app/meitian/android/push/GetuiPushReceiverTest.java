/*
 * Builds a Getui-style broadcast carrying a JSON payload with an alert body and an in-app webview
 * link, sends it and idles the main looper so the receiver runs. The test checks that one
 * notification appears whose content intent has the push action and resolves to WebViewActivity,
 * then turns push off and checks that a second broadcast adds no notification. tearDown turns push
 * back on so the setting does not carry over.
 */
package com.talnetra.app.meitian.android.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.talnetra.app.meitian.android.account.WebViewActivity;
import com.talnetra.app.meitian.android.application.UserSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A Getui payload broadcast shows a notification that opens the page it names, unless push is off.
 */
@RunWith(RobolectricTestRunner.class)
public class GetuiPushReceiverTest {

    private static void push(Application app, String body) {
        // The body is inserted into the JSON as-is, so it must contain no quote or backslash.
        String json = "{\"aps\":{\"alert\":{\"body\":\"" + body + "\"}},"
                + "\"payload\":\"meitian://app/webview?url=http://www.app.example/page/1\"}";
        Intent intent = new Intent("com.igexin.sdk.action.getui_placeholder_appid");
        intent.putExtra("action", 10001);
        intent.putExtra("payload", json.getBytes());
        app.sendBroadcast(intent);
        // Idling runs the receiver and anything it posts before the caller makes assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        UserSettings.getInstance().setPushDisabled(false);
    }

    @Test
    public void payloadShowsNotificationThatOpensWebPageUnlessPushIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        push(app, "今日好物");
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.talnetra.app.meitian.PUSH", open.getAction());
        // The intent is resolved the way the system would resolve it, so the manifest must map it
        // to WebViewActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(open, 0);
        assertEquals(WebViewActivity.class.getName(), target.activityInfo.name);

        UserSettings.getInstance().setPushDisabled(true);
        push(app, "又一条");
        // Still one notification: with push disabled the second broadcast shows nothing.
        assertEquals(1, shadowOf(manager).size());
    }
}
