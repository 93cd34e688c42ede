/*
 * Drives the profile tab and the screens it opens against the backend replacement. The tests start
 * the app through AppStartTest.startApp and click real views. Robolectric does not launch
 * activities by itself, so each screen a click asked for is built from the recorded intent.
 * Answers from the backend arrive asynchronously and are awaited with waitUntil. setUp and
 * tearDown make sure no user stays signed in between tests and switch night mode and push back
 * off, since these live in shared singletons. Helpers read the custom toast's text, open profile
 * entries, and fetch the captcha and SMS codes the backend recorded in system properties.
 */
package com.talnetra.app.meitian.android.account;

import static com.talnetra.app.meitian.android.home.AppStartTest.startApp;
import static com.talnetra.app.meitian.android.home.AppStartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.TestBackend;
import com.talnetra.app.meitian.android.home.AppStartTest;
import com.talnetra.app.meitian.android.home.MainActivity;
import com.talnetra.app.meitian.android.application.UserSettings;
import com.talnetra.app.meitian.android.applytrial.MyApplyTrialActivity;
import com.talnetra.app.meitian.android.models.LoginCallback;
import com.talnetra.app.meitian.android.models.NotificationModel;
import com.talnetra.app.meitian.android.models.UserManager;
import com.talnetra.app.meitian.android.models.datamodels.LoginType;

import com.youzan.sdk.YouzanJsBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * The profile tab and the screens it opens (sign-in, settings, feedback, notifications, shop, share
 * sheet), from the app's start, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // The backend starts once per JVM. The call also re-applies the proxy properties for this
        // test.
        TestBackend.start();
        // A sign-in left behind by an earlier test would change what the profile tab shows, so it
        // is cleared first.
        if (UserManager.getCurrentUser().isValidUser()) {
            UserManager.getInstance().logout();
        }
    }

    /** Destroys the screens AppStartTest.startApp started and leaves the settings and user as found. */
    @After
    public void tearDown() {
        // A fresh AppStartTest instance is used to reuse its cleanup of the screens startApp
        // opened.
        new AppStartTest().tearDown();
        // These settings outlive the activities, so they are restored to day mode with push
        // enabled for the next test.
        UserSettings.getInstance().setNightMode(false);
        UserSettings.getInstance().setPushDisabled(false);
        if (UserManager.getCurrentUser().isValidUser()) {
            UserManager.getInstance().logout();
        }
    }

    /** The text of the latest toast (ToastHelper shows its own view). */
    static String lastToast() {
        // This throws if no toast has been shown yet. Callers that poll, such as waitForToast,
        // check getLatestToast for null first.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTxt)).getText().toString();
    }

    /** Starts the app, opens the profile tab and taps the entry with this id; returns the intent it sent. */
    static Intent openFromProfile(int id) throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.btn_profile).performClick();
        main.findViewById(id).performClick();
        // Returns null when the tap started nothing. Reading the intent also consumes it, so a
        // second call returns the next one.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Lays the screen out at 1080x1920 and returns the view with this id, checked to take space. */
    static View laidOut(Activity activity, int id) {
        // Layout gives views real sizes. The assertion checks that the entry spans the 1080px
        // width and has some height below the full 1920px screen.
        AppStartTest.layOut(activity);
        View view = activity.findViewById(id);
        assertTrue(view.getWidth() == 1080 && view.getHeight() > 0 && view.getHeight() < 1920);
        return view;
    }

    /** Asks for a captcha, types it and the phone, and waits for the SMS step. */
    private static void requestSmsCode(final PhoneLoginActivity phone, String number) throws Exception {
        // captchaToken is set once the captcha request answers. Typing before that would pair the
        // captcha text with no token.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return phone.captchaToken != null;
            }
        });
        ((EditText) phone.findViewById(R.id.edt_phone_num)).setText(number);
        ((EditText) phone.findViewById(R.id.edt_captcha)).setText(TestBackend.captcha(phone.captchaToken));
        // The same button serves both steps. Here it submits the phone number and captcha, and
        // step becomes 1 once the SMS code has been sent.
        phone.findViewById(R.id.btn_login).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return phone.step == 1;
            }
        });
    }

    @Test
    public void profileTabSignsInWithPhoneAndRefusesWrongCode() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.btn_profile).performClick();
        TextView name = (TextView) main.findViewById(R.id.txv_user_name);
        // While signed out, the name field shows the sign-in button text.
        assertEquals(main.getString(R.string.login_button_text), name.getText().toString());

        name.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume with the intent the tap recorded.
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, next).setup().get();
        login.findViewById(R.id.btn_phone).performClick();
        next = shadowOf(login).getNextStartedActivity();
        final PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class, next).setup().get();

        requestSmsCode(phone, "13800138000");
        // Idling runs the countdown's first tick, which is posted to the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("299", ((TextView) phone.findViewById(R.id.txv_count_down)).getText().toString());
        // After 20 simulated seconds of the countdown, a code sure to differ from the issued one
        // is typed. It is "111111" if the backend issued "000000", otherwise "000000".
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
        ((EditText) phone.findViewById(R.id.edt_captcha)).setText("000000".equals(TestBackend.smsCode("13800138000")) ? "111111" : "000000");
        phone.findViewById(R.id.btn_login).performClick();
        // A rejected code sends the screen back to step 0, which then shows the failure toast.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return phone.step == 0;
            }
        });
        assertEquals(phone.getString(R.string.phone_login_fail), lastToast());
        assertFalse(UserManager.getCurrentUser().isValidUser());

        // A fresh captcha is requested after the failure. The wait ensures the new token, not the
        // old one, is used for the next SMS request.
        phone.loadCaptcha();
        final String oldToken = phone.captchaToken;
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !oldToken.equals(phone.captchaToken);
            }
        });
        requestSmsCode(phone, "13800138000");
        // a new code starts a new countdown
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("299", ((TextView) phone.findViewById(R.id.txv_count_down)).getText().toString());
        ((EditText) phone.findViewById(R.id.edt_captcha)).setText(TestBackend.smsCode("13800138000"));
        // This time the code the backend actually issued for the number has been typed, so the
        // sign-in succeeds.
        phone.findViewById(R.id.btn_login).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return UserManager.getCurrentUser().isValidUser();
            }
        });

        // The activity stays in front, so onResume is called directly to make the profile fragment
        // refresh the shown name.
        main.getSupportFragmentManager().findFragmentById(R.id.fragment_profile).onResume();
        assertEquals(UserManager.getCurrentUser().getDisplayName(), name.getText().toString());
        assertTrue(name.getText().toString().length() > 0);
        // signed in, the name no longer opens the sign-in screen
        name.performClick();
        // Once signed in, tapping the name records no started activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void feedbackSendsMessagesAndCodeWordOpensInternalReport() throws Exception {
        Intent next = openFromProfile(R.id.btn_feedback);
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        // The first page of messages is loaded when the screen opens; the paging loop below only
        // starts after it.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !feedback.feedbackManager.loading;
            }
        });
        // paged up to the first message, the list opens with the staff's welcome
        while (feedback.feedbackManager.hasMore()) {
            feedback.feedbackManager.loadMore();
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return !feedback.feedbackManager.loading;
                }
            });
        }
        assertEquals(0, feedback.adapter.getItemViewType(0));
        int count = feedback.adapter.getItemCount();

        feedback.findViewById(R.id.txv_feedback_hint).performClick();
        Intent input = shadowOf(feedback).getNextStartedActivity();
        assertEquals(SimpleInputFeedbackActivity.class.getName(), input.getComponent().getClassName());
        // Empty content is ignored, leaving the list unchanged.
        shadowOf(feedback).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("content", ""));
        assertEquals(count, feedback.adapter.getItemCount());
        // A non-empty message is appended at the end, at index count.
        shadowOf(feedback).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("content", "图片加载太慢"));
        assertEquals(count + 1, feedback.adapter.getItemCount());
        assertEquals("图片加载太慢", feedback.adapter.getItem(count).feedbackMessage.feedback.content);

        // The code word "zsxzs" is not added to the list. It opens InternalReportActivity instead.
        shadowOf(feedback).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("content", "zsxzs"));
        assertEquals(count + 1, feedback.adapter.getItemCount());
        next = shadowOf(feedback).getNextStartedActivity();
        assertEquals(InternalReportActivity.class.getName(), next.getComponent().getClassName());
        InternalReportActivity report = Robolectric.buildActivity(InternalReportActivity.class, next).setup().get();
        assertTrue(((TextView) report.findViewById(R.id.text)).getText().toString().contains("device_id"));
        // Clearing is asynchronous, so the test polls until a toast starting with "清除成功" appears.
        report.findViewById(R.id.btn_clear_recommend).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null && lastToast().startsWith("清除成功");
            }
        });
    }

    /** Waits until the latest toast shows this text. */
    static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null && text.equals(lastToast());
            }
        });
    }

    /** Signs in through the app's own OAuth call, as the QQ button does once QQ answers. */
    static void signInWithQq(String openId) throws Exception {
        // The call itself signs in with the QQ type, the given openId and a fixed token. The
        // callback's result is ignored, and success is detected by waitForSignIn.
        UserManager.getInstance().login(LoginType.QQ, openId, "token", null, new LoginCallback() {
            public void onResult(boolean success, String errorTitle) {
            }
        });
        waitForSignIn();
    }

    /**
     * Polls the shared current user. It serves every sign-in path in these tests, whatever started
     * the sign-in.
     */
    static void waitForSignIn() throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return UserManager.getCurrentUser().isValidUser();
            }
        });
    }

    @Test
    public void signInWithWeiboAndQqAndWechatNotInstalled() throws Exception {
        Intent next = openFromProfile(R.id.txv_user_name);
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, next).setup().get();
        // The WeChat button is expected only to show the install-first toast, without signing in.
        login.findViewById(R.id.btn_wechat).performClick();
        waitForToast(login.getString(R.string.install_wechat_first));

        login.findViewById(R.id.btn_weibo).performClick();
        // The Weibo button signs in directly here, and the sign-in screen finishes afterwards.
        waitForSignIn();
        // The stored loginType is the enum's ordinal.
        assertEquals(LoginType.WEIBO.ordinal(), UserManager.getCurrentUser().loginType);
        assertTrue(login.isFinishing());

        // Signing out first lets the same sign-in intent be reused to check the QQ path on a new
        // screen.
        UserManager.getInstance().logout();
        assertFalse(UserManager.getCurrentUser().isValidUser());
        login = Robolectric.buildActivity(AccountLoginActivity.class, next).setup().get();
        login.findViewById(R.id.btn_qq).performClick();
        waitForSignIn();
        assertEquals(LoginType.QQ.ordinal(), UserManager.getCurrentUser().loginType);
    }

    @Test
    public void settingsSwitchesPushClearsCacheOpensAboutAndLogsOut() throws Exception {
        // Signing in before the app starts makes the profile show the signed-in entries, including
        // the trials and logout.
        signInWithQq("qq-settings");
        MainActivity main = startApp();
        main.findViewById(R.id.btn_profile).performClick();
        laidOut(main, R.id.txv_my_trials).performClick();
        assertEquals(MyApplyTrialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        laidOut(main, R.id.btn_setting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();

        ((SwitchCompat) setting.findViewById(R.id.switch_compat_push)).setChecked(true);
        // A checked push switch means push is disabled, so the stored setting tracks the switch
        // inverted.
        assertTrue(UserSettings.getInstance().isPushDisabled());
        ((SwitchCompat) setting.findViewById(R.id.switch_compat_push)).setChecked(false);
        assertFalse(UserSettings.getInstance().isPushDisabled());

        TextView cache = (TextView) setting.findViewById(R.id.txv_cache_info);
        assertTrue(cache.getText().length() > 0);
        setting.findViewById(R.id.txv_clear_cache).performClick();
        // Clearing the cache rewrites the shown size to "0K" at once, without a wait.
        assertEquals("0K", cache.getText().toString());

        laidOut(setting, R.id.txv_about).performClick();
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        // The about page opens WebViewActivity, with its title passed as the "title" extra.
        assertEquals(setting.getString(R.string.about), about.getStringExtra("title"));

        assertEquals(View.VISIBLE, setting.findViewById(R.id.txv_logout).getVisibility());
        setting.findViewById(R.id.txv_logout).performClick();
        // The dialog's left button cancels and keeps the user signed in. The right button below
        // confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.txv_left_btn).performClick();
        assertTrue(UserManager.getCurrentUser().isValidUser());
        setting.findViewById(R.id.txv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txv_right_btn).performClick();
        assertFalse(UserManager.getCurrentUser().isValidUser());
    }

    @Test
    public void notificationsListRefreshesAndLinkOpens() throws Exception {
        Intent next = openFromProfile(R.id.btn_notification);
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        final NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class, next).setup().get();
        // The wait covers both the first rows arriving and the store finishing loading, so the
        // refresh below starts from a settled state.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return notifications.adapter.getItemCount() > 0 && !notifications.notificationStore.isLoading;
            }
        });
        // The listener field is private to SwipeRefreshLayout. Calling it stands in for the swipe
        // gesture. The activity is expected to switch the spinner on itself and off again once the
        // reload answers.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(notifications.swipeRefreshLayout, "mListener");
        refresh.onRefresh();
        assertTrue(notifications.swipeRefreshLayout.isRefreshing());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !notifications.swipeRefreshLayout.isRefreshing();
            }
        });
        assertTrue(notifications.adapter.getItemCount() > 0);

        // 去看看 on the first row, as laid out, opens the notification's page.
        AppStartTest.layOut(notifications);
        View row = notifications.recyclerView.getChildAt(0);
        assertEquals("去看看", ((TextView) row.findViewById(R.id.link_text)).getText().toString());
        row.findViewById(R.id.link_layout).performClick();
        Intent open = shadowOf(notifications).getNextStartedActivity();
        // The row opens the link through a custom action that the manifest resolves to
        // WebViewActivity.
        assertEquals("com.talnetra.app.meitian.SYSTEM_NOTIFICATION", open.getAction());
        assertEquals(notifications.adapter.getItem(0).systemNotification.linkUrl, open.getDataString());
        assertEquals(WebViewActivity.class.getName(), org.robolectric.RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(open, 0).activityInfo.name);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        assertFalse(page.isFinishing());
        android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.webView);
        // The page loads a URL built from the first notification's id in the form shown.
        assertEquals("http://www.app.example/p/" + notifications.adapter.getItem(0).id + ".html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void profileRedDotsFollowFlagsAndClearWhenOpened() throws Exception {
        MainActivity main = startApp();
        // Three flag bits (2|4|8, that is 14) are written straight into the static field. The test
        // expects the message, follow and feedback dots to show.
        ReflectionHelpers.setStaticField(NotificationModel.class, "statusFlags", 2 | 4 | 8);
        main.findViewById(R.id.btn_profile).performClick();
        // The fragment only re-reads the flags when it resumes, so onResume is called directly.
        main.getSupportFragmentManager().findFragmentById(R.id.fragment_profile).onResume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.msg_red_dot).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.follow_red_dot).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.feedback_red_dot).getVisibility());

        main.findViewById(R.id.btn_notification).performClick();
        // Opening an entry clears only its own dot. The follow dot stays visible until its own
        // entry is opened.
        assertEquals(View.GONE, main.findViewById(R.id.msg_red_dot).getVisibility());
        assertEquals(NotificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_feedback).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.feedback_red_dot).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.follow_red_dot).getVisibility());
    }

    @Test
    public void inviteFromProfileGoesThroughTheShareSheet() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.btn_profile).performClick();
        laidOut(main, R.id.txv_recommend).performClick();
        // Idling lets posted main-looper work run, so the share sheet is showing before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.imv_share_qq).performClick();
        assertFalse(sheet.isShowing());
        waitForToast(main.getString(R.string.share_success));

        // The first share's toast is dropped, so the second wait cannot be satisfied by it.
        ShadowToast.reset();
        main.findViewById(R.id.txv_recommend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.imv_share_weibo).performClick();
        waitForToast(main.getString(R.string.share_success));
    }

    @Test
    public void shopAsksSignInThenPostsUserInfoToItsBridge() throws Exception {
        Intent next = openFromProfile(R.id.btn_receipt);
        // Without a signed-in user, the shop entry leads to sign-in instead.
        assertEquals(AccountLoginActivity.class.getName(), next.getComponent().getClassName());
        signInWithQq("qq-shop");
        next = openFromProfile(R.id.btn_receipt);
        assertEquals(YouZanActivity.class.getName(), next.getComponent().getClassName());
        YouZanActivity shop = Robolectric.buildActivity(YouZanActivity.class, next).setup().get();
        // The bridge is a private field of the activity, reached by reflection.
        YouzanJsBridge bridge = ReflectionHelpers.getField(shop, "jsBridge");
        bridge.checkUserInfo();
        // The user info is filled in through posted work, so the looper is idled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bridge.getUserInfo().contains(UserManager.getCurrentUser().userId));
    }

    @Test
    public void deepLinkOpensWebPage() throws Exception {
        startApp();
        // The target address travels URL-encoded in the url query parameter, and the manifest
        // resolves the link to WebViewActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("meitian://app/webview?url=http%3A%2F%2Fwww.company.example%2Fapp%2Fv2%2FaboutUs"));
        assertEquals(WebViewActivity.class.getName(), org.robolectric.RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(link, 0).activityInfo.name);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, link).setup().get();
        assertFalse(page.isFinishing());
        assertTrue(page.openedFromDeepLink);
        // a link to another site's page opens nothing
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("meitian://app/webview?url=http%3A%2F%2Fwww.other.example%2Fpage"));
        // The screen for the other site is already finishing once setup returns.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, other).setup().get().isFinishing());
    }

    @Test
    public void nightSwitchStoresModeAndRecreatesScreen() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.btn_profile).performClick();
        ((SwitchCompat) main.findViewById(R.id.switch_compat_night)).setChecked(true);
        // The night setting is stored as soon as the switch is checked.
        assertTrue(UserSettings.getInstance().isNightMode());
        shadowOf(Looper.getMainLooper()).idle();
        // The switch also recreates the screen, which happens only after the looper runs; the old
        // MainActivity instance is then destroyed.
        assertTrue(main.isDestroyed());
    }
}
