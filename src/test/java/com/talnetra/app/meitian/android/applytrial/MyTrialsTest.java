/*
 * Takes a trial from the benefits tab through login, application, selection and a written report
 * with photos, then checks the report's page and the My Trials counts; a second test checks when
 * the upload token needs a refresh. The backend is started once for the class and tearDown
 * destroys the started screens after each test. next() builds whichever screen the app started
 * last and asserts its class, so every click meant to open a screen is followed by next() before
 * another screen starts. position, text and toast read the trial list, text views and the latest
 * toast.
 */
package com.talnetra.app.meitian.android.applytrial;

import static com.talnetra.app.meitian.android.home.AppStartTest.layOut;
import static com.talnetra.app.meitian.android.home.AppStartTest.startApp;
import static com.talnetra.app.meitian.android.home.AppStartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.TestBackend;
import com.talnetra.app.meitian.android.account.AccountLoginActivity;
import com.talnetra.app.meitian.android.home.AppStartTest;
import com.talnetra.app.meitian.android.home.HomeAdapter;
import com.talnetra.app.meitian.android.home.MainActivity;
import com.talnetra.app.meitian.android.landingpage.EntityActivity;
import com.talnetra.app.meitian.android.landingpage.ImageItem;
import com.talnetra.app.meitian.android.landingpage.LandingPageAdapter;
import com.talnetra.app.meitian.android.landingpage.TrialApplyEditActivity;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.Report;
import com.talnetra.app.meitian.android.utils.ImageUploadManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MyTrialsTest {

    @BeforeClass
    public static void backend() {
        // Started once for the whole class rather than before each test.
        TestBackend.start();
    }

    @After
    public void tearDown() {
        new AppStartTest().tearDown();
    }

    @Test
    public void aNewUsersChosenTrialIsReportedWithPhotosAndShowsInMyTrials() throws Exception {
        final MainActivity main = startApp();
        main.findViewById(R.id.btn_benefit).performClick();
        final RecyclerView trials = (RecyclerView) main.findViewById(R.id.recycler_trial);
        // position returns -1 while tri002 is absent, so the wait also rejects index 0.
        waitUntil(() -> position(trials, "tri002") > 0);
        // Lays the screen out so the list has view holders; findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        layOut(main);
        // the open trial whose data chooses every applicant
        trials.findViewHolderForAdapterPosition(position(trials, "tri002")).itemView.performClick();
        final EntityActivity trial = next(EntityActivity.class);
        // The trial screen must show the apply label once its data arrives.
        waitUntil(() -> trial.getString(R.string.trial_should_apply).equals(
                ((TextView) trial.findViewById(R.id.txv_trial_action)).getText().toString()));
        // With no user, applying opens the login screen; after the QQ sign-in, the second apply
        // click opens the form.
        trial.findViewById(R.id.btn_apply_trial).performClick();
        next(AccountLoginActivity.class).findViewById(R.id.btn_qq).performClick();
        waitUntil(() -> UserSession.getCurrentUser().isValidUser());
        trial.findViewById(R.id.btn_apply_trial).performClick();
        final TrialApplyEditActivity form = next(TrialApplyEditActivity.class);
        ((EditText) form.findViewById(R.id.edt_name)).setText("小新");
        ((EditText) form.findViewById(R.id.edt_year)).setText("1992");
        ((EditText) form.findViewById(R.id.edt_phone)).setText("13900000016");
        ((EditText) form.findViewById(R.id.edt_address)).setText("文一路2号");
        ((EditText) form.findViewById(R.id.edt_declaration)).setText("想试试");
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting the filled form is expected to finish it once the application is accepted.
        waitUntil(form::isFinishing);

        final MyApplyTrialActivity chosen = openMyTrials(main);
        // Each openMyTrials call builds a fresh screen; the wait requires a first row of view type
        // 85 and the chosen counter reading 01.
        waitUntil(() -> chosen.applyAdapter.getItemCount() > 0 && chosen.applyAdapter.getItemViewType(0) == 85
                && "01".equals(text(chosen, R.id.my_apply_chosed)));
        layOut(chosen);
        // After layout, row 0's action must read as already chosen; tapping it should open the
        // report editor.
        TextView action = (TextView) chosen.recyclerView.getChildAt(0).findViewById(R.id.txv_trial_action);
        assertEquals(chosen.getString(R.string.my_apply_already_choice), action.getText().toString());
        action.performClick();
        final WriteReportActivity write = next(WriteReportActivity.class);
        layOut(write);
        // The submit checks run title, then body length, then photos, so each input filled below
        // brings up the next toast.
        write.findViewById(R.id.report_submit_btn).performClick();
        assertEquals(write.getString(R.string.please_fill_in_title), toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        List<ReportBodyFragment> pages = write.pagerAdapter.getPages();
        pages.get(0).getView().<EditText>findViewById(R.id.report_body_title).setText("我的试用心得");
        // With a title set, this short body must bring up the at-least-ten message.
        pages.get(0).bodyEdit.setText("不到十个字");
        write.findViewById(R.id.report_submit_btn).performClick();
        assertEquals(write.getString(R.string.please_keep_atleast_ten), toast());
        // Each page gets a long body, must then ask for a photo, and has its first slot's picker
        // answered with one image before the next page.
        for (ReportBodyFragment page : pages) {
            page.bodyEdit.setText("用了两周，整体感受很不错，推荐给大家。");
            write.findViewById(R.id.report_submit_btn).performClick();
            assertEquals(write.getString(R.string.please_upload_one_photo), toast());
            page.photoList.getChildAt(0).findViewById(R.id.imv_add).performClick();
            // Answers the picker's started-for-result intent with RESULT_OK and an images extra
            // holding one ImageItem for the generated PNG.
            shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("images", new ArrayList<>(Arrays.asList(new ImageItem(1, photo("p.png"))))));
        }
        write.findViewById(R.id.report_submit_btn).performClick();
        waitUntil(write::isFinishing);

        // the report page: the new report heads its trial's reports, its page shows the title and text
        final EntityActivity report = next(EntityActivity.class);
        final RecyclerView rows = (RecyclerView) report.findViewById(R.id.recycler_view);
        // Waits until the report screen uses a LandingPageAdapter with at least five items, the
        // fifth of view type 86; the new report is read from that item.
        waitUntil(() -> rows.getAdapter() instanceof LandingPageAdapter && rows.getAdapter().getItemCount() > 4
                && rows.getAdapter().getItemViewType(4) == 86);
        Report mine = ((LandingPageAdapter) rows.getAdapter()).getEntityAt(4).trialReport.report;
        assertEquals("我的试用心得", mine.title);
        // The thumbnail path must contain /upload/, showing the photo went through the upload.
        assertTrue(mine.thumbnail.contains("/upload/"));
        layOut(report);
        assertEquals(mine.url, shadowOf((WebView) rows.getChildAt(0).findViewById(R.id.webView)).getLastLoadedUrl());
        // Fetches the report page from its URL; the \A delimiter makes the Scanner return the
        // whole stream as one token.
        String page = new java.util.Scanner(new java.net.URL(mine.url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("我的试用心得") && page.contains("用了两周，整体感受很不错，推荐给大家。"));

        final MyApplyTrialActivity after = openMyTrials(main);
        // A fresh My Trials screen must show the report counter as 01.
        waitUntil(() -> "01".equals(text(after, R.id.my_apply_report)));
        // The reports tab swaps the list to reportAdapter in a two-column grid, whose first entry
        // must carry the new report's title.
        after.findViewById(R.id.my_apply_rb_report).performClick();
        assertEquals(after.reportAdapter, after.recyclerView.getAdapter());
        assertEquals(2, ((GridLayoutManager) after.recyclerView.getLayoutManager()).getSpanCount());
        waitUntil(() -> after.reportAdapter.getItemCount() > 0 && "我的试用心得".equals(after.reportAdapter.getEntity(0).getTitle()));
    }

    @Test
    public void theUploadTokenIsRefreshedOnlyInItsLastHour() {
        ImageUploadManager uploads = ImageUploadManager.getInstance();
        // 2 * 3600 * 1000 = 7,200,000 ms puts the expiry two hours ahead, so no refresh is needed;
        // 10 * 60 * 1000 = 600,000 ms, ten minutes ahead, needs one.
        uploads.saveToken("t", System.currentTimeMillis() + 2 * 3600 * 1000L);
        assertFalse(uploads.needsRefresh());
        uploads.saveToken("t", System.currentTimeMillis() + 10 * 60 * 1000L);
        assertTrue(uploads.needsRefresh());
    }

    private static String photo(String name) {
        // Writes a blank 8x8 PNG into the app's cache dir and returns its path; write failures
        // become IllegalStateException so callers need no throws clause.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file.getPath();
    }

    /** Builds the screen the app started last, which must be of this class. */
    private static <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be taken only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static MyApplyTrialActivity openMyTrials(MainActivity main) {
        // Taps the profile tab, then its My Trials entry, and builds the screen that opened.
        main.findViewById(R.id.btn_profile).performClick();
        main.findViewById(R.id.txv_my_trials).performClick();
        return next(MyApplyTrialActivity.class);
    }

    private static int position(RecyclerView list, String id) {
        // Linear search of the HomeAdapter's entities by id; returns -1 when absent.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (id.equals(((HomeAdapter) list.getAdapter()).getEntity(i).id)) {
                return i;
            }
        }
        return -1;
    }

    private static String toast() {
        // Reads the toastTxt view of the latest toast's custom view, so it works only for toasts
        // built with that layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTxt)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
