package com.talnetra.app.meitian.android.applytrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.TestBackend;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.api.account.CaptchaRequest;
import com.talnetra.app.meitian.android.api.account.SmsCodeRequest;
import com.talnetra.app.meitian.android.api.account.SmsSignInRequest;
import com.talnetra.app.meitian.android.landingpage.EntityActivity;
import com.talnetra.app.meitian.android.landingpage.ImageItem;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.network.api.entity.UserTrialReportsRequest;
import com.talnetra.app.meitian.android.network.api.entity.UserTrialsRequest;
import com.talnetra.app.meitian.android.network.trial.application.TrialStatsRequest;
import com.talnetra.app.meitian.android.util.JsonUtils;
import com.talnetra.app.meitian.android.utils.ImageUploadManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MyTrialsTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void pagesReportTitleBodyAndPhotoErrorsInThatOrder() {
        Entity trial = JsonUtils.fromJson("{\"id\":\"t1\",\"type\":85,\"trial\":{\"trial\":{\"trialId\":\"t1\","
                + "\"title\":\"试用\",\"templates\":[\"外观\",\"体验\"]}}}", Entity.class);
        WriteReportActivity activity = open(trial);
        ReportBodyFragment first = activity.pagerAdapter.getPages().get(0);
        assertEquals(4, first.getErrorCode());
        first.getView().<EditText>findViewById(R.id.report_body_title).setText("标题");
        first.bodyEdit.setText("不到十个字");
        assertEquals(8, first.getErrorCode());
        first.bodyEdit.setText("这是一段足够长的试用报告正文");
        assertEquals(16, first.getErrorCode());
        first.images = new ArrayList<>(Arrays.asList(new ImageItem(1, photo("a.png"))));
        assertEquals(2, first.getErrorCode());
        assertEquals(8, activity.pagerAdapter.getErrorCode(1));
        assertEquals(1, activity.pagerAdapter.findFirstInvalidPage());
    }

    @Test
    public void photosAreUploadedBeforeTheReportIsSubmittedAndItShowsInMyReports() throws Exception {
        signIn("13800000003");
        final AtomicReference<List<Entity>> trials = new AtomicReference<>();
        UserTrialsRequest.fetchUserTrials(null, listInto(trials));
        Entity trial = await(trials).get(0);
        WriteReportActivity activity = open(trial);
        List<ReportBodyFragment> pages = activity.pagerAdapter.getPages();
        pages.get(0).getView().<EditText>findViewById(R.id.report_body_title).setText("我的试用心得");
        for (ReportBodyFragment page : pages) {
            page.bodyEdit.setText("用了两周，整体感受很不错，推荐给大家。");
            Intent data = new Intent().putExtra("images",
                    new ArrayList<>(Arrays.asList(new ImageItem(1, photo("p.png")))));
            page.onActivityResult(1, Activity.RESULT_OK, data);
        }
        activity.findViewById(R.id.report_submit_btn).performClick();
        for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
            idle();
        }
        assertTrue(activity.isFinishing());
        assertFalse(ImageUploadManager.getInstance().isNodeComplete(
                ImageUploadManager.getInstance().getNode(pages.get(0).images.get(0).path)));
        assertEquals(EntityActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        final AtomicReference<List<Entity>> reports = new AtomicReference<>();
        UserTrialReportsRequest.fetchUserTrialReports(null, listInto(reports));
        JsonNode mine = JsonUtils.getMapper().valueToTree(await(reports).get(0));
        assertEquals("我的试用心得", mine.path("trialReport").path("report").path("title").asText());
        assertTrue(mine.path("trialReport").path("report").path("thumbnail").asText().contains("/upload/"));
    }

    @Test
    public void myTrialsShowTheCountsAndTheAppliedAndReportListsInTwoColumns() {
        signIn("13800000003");
        final AtomicReference<JsonNode> stats = new AtomicReference<>();
        TrialStatsRequest.fetchTrialStats(into(stats));
        int applied = await(stats).path("applied").asInt();
        MyApplyTrialActivity activity = Robolectric.buildActivity(MyApplyTrialActivity.class).setup().get();
        TextView appliedView = activity.findViewById(R.id.my_apply_already);
        for (int i = 0; i < 200 && activity.applyAdapter.getItemCount() == 0; i++) {
            idle();
        }
        assertEquals(String.format("%02d", applied), appliedView.getText().toString());
        assertTrue(activity.applyAdapter.getItemCount() > 0);
        assertEquals(2, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
        ((RadioButton) activity.findViewById(R.id.my_apply_rb_report)).setChecked(true);
        for (int i = 0; i < 200 && activity.reportAdapter.getItemCount() == 0; i++) {
            idle();
        }
        assertEquals(activity.reportAdapter, activity.recyclerView.getAdapter());
        assertTrue(activity.reportAdapter.getItemCount() > 0);
    }

    @Test
    public void theUploadTokenIsRefreshedOnlyInItsLastHour() {
        ImageUploadManager uploads = ImageUploadManager.getInstance();
        uploads.saveToken("t", System.currentTimeMillis() + 2 * 3600 * 1000L);
        assertFalse(uploads.needsRefresh());
        uploads.saveToken("t", System.currentTimeMillis() + 10 * 60 * 1000L);
        assertTrue(uploads.needsRefresh());
    }

    private static WriteReportActivity open(Entity trial) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteReportActivity.class)
                .putExtra("Entity", JsonUtils.toJson(trial));
        WriteReportActivity activity = Robolectric.buildActivity(WriteReportActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        return activity;
    }

    private static String photo(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file.getPath();
    }

    private static void signIn(final String phone) {
        final AtomicReference<JsonNode> captcha = new AtomicReference<>();
        CaptchaRequest.fetchCaptcha(into(captcha));
        String id = await(captcha).path("captcha").asText();
        final AtomicReference<Long> time = new AtomicReference<>();
        SmsCodeRequest.sendSmsCode(phone, TestBackend.captcha(id), id, into(time));
        long timestamp = await(time);
        final AtomicReference<User> user = new AtomicReference<>();
        SmsSignInRequest.signInWithSms(phone, TestBackend.smsCode(phone), timestamp, into(user));
        UserSession.getInstance().setUser(await(user));
    }

    private static <T> ObjectCallback<T> into(final AtomicReference<T> ref) {
        return new ObjectCallback<T>() {
            @Override
            public void onResult(boolean success, String message, T data) {
                ref.set(data);
            }
        };
    }

    private static ListCallback<List<Entity>> listInto(final AtomicReference<List<Entity>> ref) {
        return new ListCallback<List<Entity>>() {
            @Override
            public void onResult(boolean success, String message, List<Entity> data, String next) {
                ref.set(data);
            }
        };
    }

    private static <T> T await(AtomicReference<T> ref) {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            idle();
        }
        return ref.get();
    }

    private static void idle() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }
}
