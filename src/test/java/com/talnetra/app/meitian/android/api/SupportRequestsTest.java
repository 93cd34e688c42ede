/*
 * Calls the support API requests directly against the test backend and checks their answers and
 * the state they leave behind. Requests that take a Calls answer through it: await() blocks and
 * yields an object whose data and success fields the tests read. Effects with no direct callback,
 * in shared preferences, the notification model or the recorded request bodies, are polled with
 * Calls.awaitTrue. setUp starts TestBackend before every test.
 */
package com.talnetra.app.meitian.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.talnetra.app.meitian.android.TestBackend;
import com.talnetra.app.meitian.android.api.account.FeedbackListRequest;
import com.talnetra.app.meitian.android.api.account.FeedbackRequest;
import com.talnetra.app.meitian.android.api.account.NotificationsRequest;
import com.talnetra.app.meitian.android.api.account.UploadTokenRequest;
import com.talnetra.app.meitian.android.api.system.ClearHistoryRequest;
import com.talnetra.app.meitian.android.api.system.DeviceInfoRequest;
import com.talnetra.app.meitian.android.api.system.SurveyRequest;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.application.UpgradeManager;
import com.talnetra.app.meitian.android.models.NotificationModel;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.UploadToken;
import com.talnetra.app.meitian.android.network.Calls;
import com.talnetra.app.meitian.android.stats.StatsLogger;
import com.talnetra.app.meitian.android.util.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** Device registration, stats upload, upload token, feedback, notifications, survey, clear history. */
@RunWith(RobolectricTestRunner.class)
public class SupportRequestsTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void deviceRegistrationKeepsTheUpgradeInfo() throws Exception {
        // The registration answer goes to the upgrade callback; the test then waits for the stored
        // upgrade info to mention the announced version.
        DeviceInfoRequest.uploadDeviceInfo(UpgradeManager.upgradeCallback());
        Calls.awaitTrue(new Callable<Boolean>() {
            public Boolean call() {
                // The empty default keeps contains false until the info is written, so awaitTrue
                // keeps polling instead of failing on a missing value.
                return MeiTianApplication.getInstance().getSharedPreferences("upgrade_reference", Context.MODE_PRIVATE)
                        .getString("upgrade_info", "").contains("2.2.0");
            }
        });
        // A registration that just finished must not count as expired.
        assertFalse(UpgradeManager.isRegisterTimeExpired());
    }

    @Test
    public void statsAreUploadedOnceMoreThanTenAreKept() throws Exception {
        // The body list is read under a lock on the list itself below, while requests may still be
        // adding to it.
        final List<String> bodies = Calls.bodies();
        // Eleven dwell-time records, one more than ten, each with a different third argument, so
        // one upload should carry all eleven in its data array.
        for (int i = 0; i < 11; i++) {
            StatsLogger.getInstance().recordDwellTime("art001", 10, 3 + i, null);
        }
        Calls.awaitTrue(new Callable<Boolean>() {
            public Boolean call() {
                synchronized (bodies) {
                    for (String body : bodies) {
                        if (body.contains("entity.dwell_time")) {
                            // Only the first body naming entity.dwell_time is checked; if its data
                            // size is not 11 the callable returns false and awaitTrue polls again.
                            return JsonUtils.parseTree(body).get("data").size() == 11;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void uploadTokenExpiresInTheFuture() throws Exception {
        Calls<UploadToken> token = new Calls<>();
        UploadTokenRequest.fetchUploadToken(token);
        assertFalse(token.await().data.token.isEmpty());
        // token.data is read from the same Calls that await filled; the expiry is compared as
        // epoch milliseconds.
        assertTrue(token.data.expirationTime > System.currentTimeMillis());
    }

    @Test
    public void sentFeedbackShowsInTheFeedbackList() throws Exception {
        Calls<Entity> sent = new Calls<>();
        FeedbackRequest.submitFeedback("夜间模式的字太小了", sent);
        assertTrue(sent.await().success);
        Calls<List<Entity>> list = new Calls<>();
        FeedbackListRequest.fetchFeedbacks(null, list);
        // The feedback just sent is expected as the newest entry, at index 0.
        assertEquals("夜间模式的字太小了", list.await().data.get(0).feedbackMessage.feedback.content);
    }

    @Test
    public void redDotFlagRisesForANewSystemNotificationAndStaysCleared() throws Exception {
        NotificationModel.fetchUpdates();
        Calls.awaitTrue(new Callable<Boolean>() {
            public Boolean call() {
                // fetchUpdates takes no callback, so the test polls until loadLatest returns a
                // stored notification.
                return NotificationModel.loadLatest() != null;
            }
        });
        assertTrue(NotificationModel.hasSystemFlag());
        // Clearing, persisting and reloading in this order checks that the cleared flag survives
        // storage, not only in memory.
        NotificationModel.clearSystemFlag();
        NotificationModel.persistStatus();
        NotificationModel.loadStatus();
        assertFalse(NotificationModel.hasSystemFlag());
    }

    @Test
    public void notificationsSurveyAndClearHistory() throws Exception {
        Calls<List<Entity>> notifications = new Calls<>();
        NotificationsRequest.fetchNotifications(null, notifications);
        assertEquals(111, notifications.await().data.get(0).type);
        assertFalse(notifications.next.isEmpty());

        // The survey body is a Jackson tree: an id, a tags array, and an answer array whose single
        // object holds a question key and an array of chosen answers.
        ObjectNode survey = JsonUtils.getMapper().createObjectNode();
        survey.put("id", "s1");
        survey.putArray("tags").add("美食");
        survey.putArray("answer").addObject().put("q", "1").putArray("a").add("A");
        Calls<JsonNode> answered = new Calls<>();
        SurveyRequest.submitSurvey(survey, answered);
        assertTrue(answered.await().success);

        Calls<JsonNode> cleared = new Calls<>();
        ClearHistoryRequest.clearRecommendationHistory(cleared);
        assertTrue(cleared.await().success);
    }
}
