/*
 * Tests sign-in, the session cookie, the crumb and sign-out against TestBackend. signInBySms,
 * which other test classes reuse, runs the SMS login chain in order: fetch a captcha, request an
 * SMS code using the backend's answer for that captcha, then sign in with the code and the value
 * the SMS step returned through UserSession's login callback. The tests read the Cookie header
 * VolleyManager would attach, the AlarmManager entry scheduled for UpdateCrumbService, and the
 * request bodies Calls.bodies records, to check what a sign-in sets and a sign-out clears. The
 * oauth test calls OauthSignInRequest directly and only checks the returned user.
 */
package com.talnetra.app.meitian.android.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.TestBackend;
import com.talnetra.app.meitian.android.api.account.CaptchaRequest;
import com.talnetra.app.meitian.android.api.account.OauthSignInRequest;
import com.talnetra.app.meitian.android.api.account.SmsCodeRequest;
import com.talnetra.app.meitian.android.api.account.SmsSignInRequest;
import com.talnetra.app.meitian.android.application.CrumbCallback;
import com.talnetra.app.meitian.android.application.CrumbUpdater;
import com.talnetra.app.meitian.android.application.FavoriteStore;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.LoginType;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.network.Calls;
import com.talnetra.app.meitian.android.network.VolleyManager;
import com.talnetra.app.meitian.android.network.api.entity.StatsRequest;
import com.talnetra.app.meitian.android.service.UpdateCrumbService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Sign-in by SMS code with captcha and by oauth, the U session cookie, the crumb and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** The Cookie header the next request carries. */
    private static String cookie() {
        // attachCookies fills the header map as it would for a real request; when no Cookie header
        // is added the result is an empty string, so callers can use startsWith and isEmpty
        // without null checks.
        Map<String, String> headers = new HashMap<>();
        VolleyManager.getInstance().attachCookies(headers);
        return headers.containsKey("Cookie") ? headers.get("Cookie") : "";
    }

    /**
     * Each step is awaited before the next because each needs the previous answer: the captcha id
     * goes into the SMS request, and sms.data goes into the sign-in. A failed SMS send or sign-in
     * fails the calling test.
     */
    public static void signInBySms(String phone) throws Exception {
        Calls<JsonNode> captcha = new Calls<>();
        CaptchaRequest.fetchCaptcha(captcha);
        // The captcha id is the text of the "captcha" field in the JSON answer.
        String captchaId = captcha.await().data.get("captcha").asText();
        Calls<Long> sms = new Calls<>();
        // as PhoneLoginActivity calls it: (phone, typed captcha, captcha id)
        SmsCodeRequest.sendSmsCode(phone, TestBackend.captcha(captchaId), captchaId, sms);
        assertTrue(sms.await().success);
        // result[0] marks that the callback ran and result[1] holds its ok, so a failed sign-in
        // can be told apart from one that has not been answered yet.
        final boolean[] result = new boolean[2];
        SmsSignInRequest.signInWithSms(phone, TestBackend.smsCode(phone), sms.data,
                UserSession.getInstance().buildLoginCallback(new LoginListener() {
                    @Override
                    public void onResult(boolean ok, String msg) {
                        result[0] = true;
                        result[1] = ok;
                    }
                }));
        Calls.awaitTrue(new Callable<Boolean>() {
            public Boolean call() {
                return result[0];
            }
        });
        assertTrue(result[1]);
    }

    @Test
    public void smsSignInStoresTheSessionCookieAndSignOutClearsIt() throws Exception {
        signInBySms("13800000001");
        assertTrue(UserSession.getCurrentUser().isValidUser());
        // The session cookie is named U and must be the first cookie in the header.
        assertTrue(cookie().startsWith("U="));

        UserSession.getInstance().logout();
        // The check is polled with the looper idling in between, so it passes whether logout
        // clears the cookie at once or on a later looper turn.
        Calls.awaitTrue(new Callable<Boolean>() {
            public Boolean call() {
                return cookie().isEmpty();
            }
        });
        assertFalse(UserSession.getCurrentUser().isValidUser());
    }

    @Test
    public void settingsSignOutClearsTheFavoriteStateTheLandingPageShows() {
        // Only id and type are set, which is enough for FavoriteStore to track the entity; no
        // backend wait is needed because the whole check stays local.
        Entity entity = new Entity();
        entity.id = "art001";
        entity.type = 10;
        FavoriteStore.getInstance().add(entity);
        // as SettingActivity signs out; EntityActivity reads FavoriteStore
        UserManager.getInstance().logout();
        assertFalse(FavoriteStore.getInstance().isFavorite(entity));
    }

    @Test
    public void crumbIsFetchedWithItsRefreshAlarmAndSentOnlyWhenSignedIn() throws Exception {
        // The test starts signed out so the first favorite request goes out anonymously.
        UserSession.getInstance().logout();
        // The body recorder is hooked in before any request of this test, so both favorite
        // requests below are recorded.
        List<String> bodies = Calls.bodies();
        Calls<Stats> anonymous = new Calls<>();
        StatsRequest.favorite("art001", 10, null, true, anonymous);
        assertTrue(anonymous.await().success);
        // The last recorded body is the anonymous favorite, which must carry no crumbValue.
        assertFalse(bodies.get(bodies.size() - 1).contains("crumbValue"));

        signInBySms("13800000002");
        final boolean[] fetched = new boolean[2];
        // Clearing the crumb first means a non-null crumb after the fetch can only have come from
        // that fetch.
        UserSession.getCurrentUser().crumb = null;
        CrumbUpdater.fetchCrumb(new CrumbCallback() {
            @Override
            public void onResult(boolean success) {
                fetched[0] = true;
                fetched[1] = success;
            }
        });
        Calls.awaitTrue(new Callable<Boolean>() {
            public Boolean call() {
                return fetched[0];
            }
        });
        assertTrue(fetched[1]);
        final String fetchedCrumb = UserSession.getCurrentUser().getCrumb();
        assertNotNull(fetchedCrumb);
        String crumb = fetchedCrumb;
        AlarmManager alarms = (AlarmManager) MeiTianApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        // Robolectric's shadow exposes the PendingIntent behind the next scheduled alarm, and the
        // intent saved in it must start UpdateCrumbService.
        Intent refresh = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(UpdateCrumbService.class.getName(), refresh.getComponent().getClassName());
        // The service is started by hand with the alarm's intent, as the alarm would start it, and
        // the wait ends only when it has replaced the crumb fetched above.
        Robolectric.buildService(UpdateCrumbService.class, refresh).create().startCommand(0, 1);
        Calls.awaitTrue(new Callable<Boolean>() {
            public Boolean call() {
                return !fetchedCrumb.equals(UserSession.getCurrentUser().getCrumb());
            }
        });
        crumb = UserSession.getCurrentUser().getCrumb();

        Calls<Stats> signedIn = new Calls<>();
        StatsRequest.favorite("art001", 10, null, true, signedIn);
        assertTrue(signedIn.await().success);
        // The signed-in body must contain the exact JSON pair crumbValue with the refreshed crumb,
        // not the one fetched first.
        assertTrue(bodies.get(bodies.size() - 1).contains("\"crumbValue\":\"" + crumb + "\""));
        UserSession.getInstance().logout();
    }

    @Test
    public void signInAsTheLoginScreenDoesSchedulesTheCrumbRefresh() throws Exception {
        AlarmManager alarms = (AlarmManager) MeiTianApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        final boolean[] done = new boolean[1];
        // as AccountLoginActivity signs in
        UserManager.getInstance().login(LoginType.QQ, "qq-crumb", "token", null, new LoginCallback() {
            public void onResult(boolean success, String errorTitle) {
                done[0] = true;
            }
        });
        Calls.awaitTrue(new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
        Intent refresh = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(UpdateCrumbService.class.getName(), refresh.getComponent().getClassName());
        UserSession.getInstance().logout();
    }

    @Test
    public void oauthSignInGivesAUser() throws Exception {
        Calls<User> user = new Calls<>();
        OauthSignInRequest.signInWithOauth(LoginType.WECHAT, "openid-1", "token-1", "refresh-1", user);
        assertTrue(user.await().success);
        assertTrue(user.data.isValidUser());
        // The user comes straight from OauthSignInRequest, and the nickname prefix is checked as
        // the backend returns it.
        assertTrue(user.data.nickName.startsWith("微信用户"));
    }
}
