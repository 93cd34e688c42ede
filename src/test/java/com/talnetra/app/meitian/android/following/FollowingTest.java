package com.talnetra.app.meitian.android.following;

import static com.talnetra.app.meitian.android.home.AppStartTest.startApp;
import static com.talnetra.app.meitian.android.home.AppStartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.TestBackend;
import com.talnetra.app.meitian.android.home.AppStartTest;
import com.talnetra.app.meitian.android.home.MainActivity;
import com.talnetra.app.meitian.android.models.UserManager;
import com.talnetra.app.meitian.android.models.UserSessionTest;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.network.Calls;
import com.talnetra.app.meitian.android.network.follow.AuthorFollowRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Following, opened from the profile tab after an SMS sign-in: the followed authors and their content. */
@RunWith(RobolectricTestRunner.class)
public class FollowingTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        new AppStartTest().tearDown();
        if (UserManager.getCurrentUser().isValidUser()) {
            UserManager.getInstance().logout();
        }
    }

    /** The texts the views under this one show, after a layout pass. */
    private static List<String> shown(View root, View view) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void followedAuthorAndItsContentShow() throws Exception {
        UserSessionTest.signInBySms("13800000003");
        Calls<Stats> follow = new Calls<>();
        AuthorFollowRequest.setFollow("au01", true, null, follow);
        assertTrue(follow.await().success);

        MainActivity main = startApp();
        main.findViewById(R.id.btn_profile).performClick();
        main.findViewById(R.id.btn_follow).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FollowingActivity.class.getName(), next.getComponent().getClassName());
        final FollowingActivity following = Robolectric.buildActivity(FollowingActivity.class, next).setup().get();
        final View root = following.getWindow().getDecorView();
        final View authors = following.findViewById(R.id.my_follow_author);
        // the author followed, signed in through UserSession while Following checks UserManager
        waitUntil(() -> shown(root, authors).contains("食帖"));

        following.findViewById(R.id.content_button).performClick();
        final View content = following.findViewById(R.id.my_follow_content);
        assertEquals(View.GONE, authors.getVisibility());
        // the followed author's content, its rows naming the author
        waitUntil(() -> shown(root, content).contains("食帖"));
    }
}
