/*
 * Robolectric tests of the detail pages, the comment pages, the image viewer and the trial form.
 * Each page is reached through a deep link that deepLink resolves the way the app's IntentHelper
 * and manifest do. TestBackend is started before each test. signIn chains the app's captcha,
 * SMS-code and SMS sign-in requests, each waiting for the previous step's answer, and leaves a
 * valid user in UserSession for the tests that need one. Polling and layout reuse AppStartTest's
 * waitUntil and layOut. There is no teardown, so activities built here stay alive unless a test
 * destroys them itself.
 */
package com.talnetra.app.meitian.android.landingpage;

import static com.talnetra.app.meitian.android.home.AppStartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.TestBackend;
import com.talnetra.app.meitian.android.account.AccountLoginActivity;
import com.talnetra.app.meitian.android.account.YouZanActivity;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.application.FavoriteStore;
import com.talnetra.app.meitian.android.api.account.CaptchaRequest;
import com.talnetra.app.meitian.android.api.account.SmsCodeRequest;
import com.talnetra.app.meitian.android.api.account.SmsSignInRequest;
import com.talnetra.app.meitian.android.applytrial.ApplySuccessActivity;
import com.talnetra.app.meitian.android.comment.PostCommentRequest;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.home.AppStartTest;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.stats.StatsLogger;
import com.talnetra.app.meitian.android.util.IntentHelper;
import com.talnetra.app.meitian.android.util.PresetEntities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Entity detail, channel pages, comments, the image viewer and the trial form, opened the way the
 * app opens them, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** A deep link opened as a banner or a notification opens it (IntentHelper); the manifest routes it. */
    static Intent deepLink(int type, String id) {
        // A throwaway host activity gives openDeepLink a context to start from, and gives the test
        // a shadow from which to capture the started intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentHelper.openDeepLink(host, "meitian://app/entity/" + type + "?id=" + id, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The intent is resolved through the package manager and given an explicit component, so
        // buildActivity can use it and tests can compare class names. If no activity matches,
        // resolveActivity returns null and this line throws.
        intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).getComponentInfo().getComponentName());
        return intent;
    }

    /**
     * A depth-first search in child order that checks the root first and returns the first view of
     * the given type, or null if there is none. This reaches views nested inside list rows, such
     * as a WebView.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Signs in through the app's own SMS requests: captcha, code, sign-in. */
    static void signIn() throws Exception {
        // Holds the answers of the three steps: the captcha node, the value returned by the code
        // request, and the signed-in user. Each callback ignores success, so a failed step that
        // returns null data makes its wait time out.
        final Object[] step = new Object[3];
        CaptchaRequest.fetchCaptcha(new ObjectCallback<JsonNode>() {
            public void onResult(boolean success, String message, JsonNode data) {
                step[0] = data;
            }
        });
        waitUntil(() -> step[0] != null);
        // The captcha id is read from the "captcha" field of the first answer.
        String captchaId = ((JsonNode) step[0]).path("captcha").asText();
        // TestBackend.captcha gives the answer to the captcha for this id.
        SmsCodeRequest.sendSmsCode("13800000001", TestBackend.captcha(captchaId), captchaId, new ObjectCallback<Long>() {
            public void onResult(boolean success, String message, Long data) {
                step[1] = data;
            }
        });
        waitUntil(() -> step[1] != null);
        // The session's own login callback is run inside the request's callback, so UserSession is
        // updated as it is in the app before step[2] is set.
        final ObjectCallback<User> login = UserSession.getInstance().buildLoginCallback(null);
        SmsSignInRequest.signInWithSms("13800000001", TestBackend.smsCode("13800000001"), (Long) step[1],
                new ObjectCallback<User>() {
                    public void onResult(boolean success, String message, User data) {
                        login.onResult(success, message, data);
                        step[2] = data;
                    }
                });
        waitUntil(() -> step[2] != null);
        assertTrue(UserSession.getCurrentUser().isValidUser());
    }

    @Test
    public void articleDeepLinkShowsPageAndCommentsAndFavoriteNeedsLogin() throws Exception {
        // The favorite button must meet a signed-out user, so a session left over from an earlier
        // test is ended here.
        if (UserSession.getCurrentUser().isValidUser()) {
            UserSession.getInstance().logout();
        }
        Intent intent = deepLink(10, "art001");
        assertEquals(EntityActivity.class.getName(), intent.getComponent().getClassName());
        final EntityActivity activity = Robolectric.buildActivity(EntityActivity.class, intent).setup().get();
        waitUntil(() -> activity.adapter != null && activity.adapter.getItemCount() > 5);
        WebView web = find(activity.findViewById(R.id.recycler_view), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http"));
        activity.findViewById(R.id.btn_favorite).performClick();
        // A favorite while signed out goes to the login page.
        assertEquals(AccountLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_share).performClick();
        assertTrue(activity.shareMenu.isShowing());
    }

    @Test
    public void videoPlaysAboveItsPageAndReportPageListsTheTrialsReports() throws Exception {
        ActivityController<EntityActivity> videoPage = Robolectric.buildActivity(EntityActivity.class, deepLink(20, "vid001")).setup();
        final EntityActivity video = videoPage.get();
        // A type-20 entity gets a LandingAdapter, and the video container above the page is shown.
        waitUntil(() -> video.adapter instanceof LandingAdapter);
        assertEquals(View.VISIBLE, video.findViewById(R.id.container_video).getVisibility());
        // Destroyed before the next page is opened.
        videoPage.pause().stop().destroy();
        final EntityActivity report = Robolectric.buildActivity(EntityActivity.class, deepLink(86, "rep001")).setup().get();
        waitUntil(() -> report.adapter instanceof LandingPageAdapter && report.adapter.getItemCount() > 4);
        // The row at position 4 of a report page carries the same trialId as the report itself.
        assertEquals(((LandingPageAdapter) report.adapter).getEntityAt(4).trialReport.report.trialId,
                report.entity.trialReport.report.trialId);
    }

    @Test
    public void commentListPagesPostsAndRefusesEmpty() throws Exception {
        signIn();
        final EntityActivity page = Robolectric.buildActivity(EntityActivity.class, deepLink(10, "art006")).setup().get();
        waitUntil(() -> page.adapter != null && page.adapter.getItemCount() > 0);
        page.findViewById(R.id.btn_comment).performClick();
        final EntityCommentActivity list = Robolectric.buildActivity(EntityCommentActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        waitUntil(() -> list.adapter.getItemCount() > 0);
        final int firstPage = list.adapter.getItemCount();
        // Here refresh must add to the list: the count has to exceed the first page.
        list.adapter.refresh();
        waitUntil(() -> list.adapter.getItemCount() > firstPage);
        list.findViewById(R.id.txv_comment_hint).performClick();
        final SimpleAddCommentActivity box = Robolectric.buildActivity(SimpleAddCommentActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) box.findViewById(R.id.edt_text)).setText("   ");
        box.findViewById(R.id.btn_send).performClick();
        assertFalse(box.sending);
        ((EditText) box.findViewById(R.id.edt_text)).setText("周末就去试试");
        box.findViewById(R.id.btn_send).performClick();
        // After a successful send the box finishes itself.
        waitUntil(box::isFinishing);
        // The new comment appears at position 0 of the still-open list.
        assertEquals("周末就去试试", list.adapter.getEntity(0).fullComment.comment.getTextContent());
    }

    @Test
    public void saleBuyOpensTheShopAndAlbumOffersDownload() throws Exception {
        signIn();
        final boolean[] posted = new boolean[1];
        // Posted straight through the request, so the sale has comments for its page to show. If
        // the post fails, posted[0] stays false and the wait times out.
        PostCommentRequest.postComment("sal001", 80, "礼盒很精致", null, null, null, new ObjectCallback<Entity>() {
            public void onResult(boolean success, String message, Entity data) {
                posted[0] = success;
            }
        });
        waitUntil(() -> posted[0]);
        final EntityActivity sale = Robolectric.buildActivity(EntityActivity.class, deepLink(80, "sal001")).setup().get();
        waitUntil(() -> sale.entity.fullSale != null);
        // Sale pages hide the share button.
        assertEquals(View.GONE, sale.shareButton.getVisibility());
        sale.findViewById(R.id.btn_buy).performClick();
        Intent shop = shadowOf(sale).getNextStartedActivity();
        assertEquals(YouZanActivity.class.getName(), shop.getComponent().getClassName());
        // The shop page is given the sale's link as its "url" extra.
        assertEquals(sale.entity.fullSale.sale.saleLink, shop.getStringExtra("url"));
        // the hot comments open the whole comment list
        waitUntil(() -> {
            AppStartTest.layOut(sale);
            View more = sale.findViewById(R.id.imv_more_comments);
            return more != null && more.getVisibility() == View.VISIBLE;
        });
        sale.findViewById(R.id.imv_more_comments).performClick();
        assertEquals(EntityCommentActivity.class.getName(), shadowOf(sale).getNextStartedActivity().getComponent().getClassName());
        final EntityActivity album = Robolectric.buildActivity(EntityActivity.class, deepLink(30, "alb001")).setup().get();
        // Checked right after setup, with no wait.
        assertEquals(View.VISIBLE, album.findViewById(R.id.btn_download).getVisibility());
    }

    @Test
    public void favoriteShowsInMyFavoritesAndAuthorPageLists() throws Exception {
        signIn();
        final EntityActivity page = Robolectric.buildActivity(EntityActivity.class, deepLink(10, "art003")).setup().get();
        waitUntil(() -> page.entity.isValidEntity());
        // Clicks only when art003 is not already a favorite, so the test works whatever state
        // earlier tests left.
        if (!FavoriteStore.getInstance().isFavorite(page.entity)) {
            page.findViewById(R.id.btn_favorite).performClick();
            waitUntil(() -> FavoriteStore.getInstance().isFavorite(page.entity));
        }
        ParentEntityDetailActivity.launch(page, PresetEntities.myFavorite);
        final ParentEntityDetailActivity favorites = Robolectric.buildActivity(ParentEntityDetailActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // The list is looked up again on each poll, because it appears inside the fragment only
        // after loading.
        waitUntil(() -> find(favorites.findViewById(R.id.fragment_channel), RecyclerView.class) != null
                && find(favorites.findViewById(R.id.fragment_channel), RecyclerView.class).getAdapter().getItemCount() > 1);
        final ParentEntityDetailActivity author = Robolectric.buildActivity(ParentEntityDetailActivity.class,
                deepLink(70, "au01")).setup().get();
        waitUntil(() -> find(author.findViewById(R.id.fragment_channel), RecyclerView.class) != null
                && find(author.findViewById(R.id.fragment_channel), RecyclerView.class).getAdapter().getItemCount() > 1);
        AppStartTest.assertNoUnknownRows(author, find(author.findViewById(R.id.fragment_channel), RecyclerView.class).getAdapter());
    }

    @Test
    public void channelPageBooksTheChannel() throws Exception {
        Intent intent = deepLink(90, "ch-travel");
        assertEquals(ParentEntityDetailActivity.class.getName(), intent.getComponent().getClassName());
        // a page left before its channel arrives takes the late answer quietly
        StatsLogger.getInstance().flush();
        ActivityController<ParentEntityDetailActivity> left = Robolectric.buildActivity(ParentEntityDetailActivity.class, intent)
                .create().start().resume().pause().stop();
        Thread.sleep(1000);
        // One second passes on the shadowed clock while the page stands stopped.
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        left.destroy();
        // the second the page stood paused is not counted as viewing time
        ArrayNode records = ReflectionHelpers.getField(StatsLogger.getInstance(), "records");
        JsonNode dwell = records.get(records.size() - 1);
        assertEquals("entity.dwell_time", dwell.path("key").asText());
        assertEquals(0, dwell.path("value").path("dwellTime").asInt());
        // Runs the late answer for the destroyed page before a new page opens.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final ParentEntityDetailActivity activity = Robolectric.buildActivity(ParentEntityDetailActivity.class, intent).setup().get();
        waitUntil(() -> activity.entity.isValidEntity());
        final TextView book = (TextView) activity.findViewById(R.id.txv_right);
        assertEquals(activity.getString(R.string.book), book.getText().toString());
        book.performClick();
        // The button text changes as soon as it is clicked, with no wait.
        assertEquals(activity.getString(R.string.booked), book.getText().toString());
    }

    @Test
    public void imageViewerSwipesAndSavesTheCurrentImage() throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        urls.add("http://img.backend.example/a.jpg");
        urls.add("http://img.backend.example/b.jpg");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the viewer on the second of the two images, at index 1.
        ImageSlideActivity.start(host, urls, 1);
        ImageSlideActivity viewer = Robolectric.buildActivity(ImageSlideActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.image_slide);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        // The storage permission is granted first, so the download runs without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        viewer.findViewById(R.id.btn_download).performClick();
        // Only checks that some toast was shown, not what it says.
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void allReportsList() throws Exception {
        // Built without an intent.
        final AllTrialReportActivity reports = Robolectric.buildActivity(AllTrialReportActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) reports.findViewById(R.id.itemsRecyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() > 2);
    }

    @Test
    public void openTrialAppliesThroughTheForm() throws Exception {
        signIn();
        final EntityActivity page = Robolectric.buildActivity(EntityActivity.class, deepLink(85, "tri002")).setup().get();
        final TextView action = (TextView) page.findViewById(R.id.txv_trial_action);
        // The action text reads "should apply" only once the trial has loaded for the signed-in
        // user.
        waitUntil(() -> page.getString(R.string.trial_should_apply).equals(action.getText().toString()));
        assertEquals(TrialTab.DETAIL, ((TrialAdapter) page.adapter).tab);
        page.findViewById(R.id.btn_apply_trial).performClick();
        final TrialApplyEditActivity form = Robolectric.buildActivity(TrialApplyEditActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // The province data must already be loaded when the form opens.
        assertTrue(form.provinceData.province.contains("浙江省"));
        ((EditText) form.findViewById(R.id.edt_name)).setText("小美");
        ((EditText) form.findViewById(R.id.edt_year)).setText("1990");
        ((EditText) form.findViewById(R.id.edt_phone)).setText("13800000001");
        ((EditText) form.findViewById(R.id.edt_address)).setText("文三路1号");
        ((EditText) form.findViewById(R.id.edt_declaration)).setText("想试试");
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting finishes the form, and the form then starts the success page.
        waitUntil(form::isFinishing);
        Intent success = shadowOf(form).getNextStartedActivity();
        assertEquals(ApplySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(ApplySuccessActivity.class, success).setup().get()
                .findViewById(R.id.btn_share_wechat));
    }

    @Test
    public void closedTrialOpensOnReportsWithoutApplying() throws Exception {
        final EntityActivity page = Robolectric.buildActivity(EntityActivity.class, deepLink(85, "tri020")).setup().get();
        waitUntil(() -> page.adapter instanceof TrialAdapter);
        // A type-85 entity that opens on the REPORT tab hides the apply button.
        assertEquals(TrialTab.REPORT, ((TrialAdapter) page.adapter).tab);
        waitUntil(() -> page.adapter.getItemCount() > 3);
        assertEquals(View.GONE, page.findViewById(R.id.btn_apply_trial).getVisibility());
    }
}
