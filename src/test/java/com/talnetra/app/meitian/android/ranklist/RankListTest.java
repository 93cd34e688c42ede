/*
 * Drives the explore tab of a signed-in app against TestBackend in one long test. row scrolls the
 * explore list to a position and lays out the activity so that position's view holder exists;
 * shown then collects the visible non-empty texts under a view; open takes the intent the last
 * click started, checks its target class and builds that activity with Robolectric. The test walks
 * the recommended-author row and its swap, the category rows and AllCategoryActivity, the shortcut
 * row's three pages, and a follow on the author rank checked in FollowingActivity and then undone
 * there. tearDown closes the app and signs out.
 */
package com.talnetra.app.meitian.android.ranklist;

import static com.talnetra.app.meitian.android.home.AppStartTest.startApp;
import static com.talnetra.app.meitian.android.home.AppStartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.TestBackend;
import com.talnetra.app.meitian.android.following.FollowingActivity;
import com.talnetra.app.meitian.android.home.AppStartTest;
import com.talnetra.app.meitian.android.home.MainActivity;
import com.talnetra.app.meitian.android.landingpage.FeatureTopicAllActivity;
import com.talnetra.app.meitian.android.models.UserManager;
import com.talnetra.app.meitian.android.models.UserSessionTest;
import com.talnetra.app.meitian.android.network.Calls;
import com.talnetra.app.meitian.android.network.follow.AuthorFollowIdRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The explore tab's rows: rank shortcuts, recommended authors, categories; a follow from the author rank in Following. */
@RunWith(RobolectricTestRunner.class)
public class RankListTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        new AppStartTest().tearDown();
        // The test never logs out itself, so sign-out happens here, skipped when no valid user
        // remains.
        if (UserManager.getCurrentUser().isValidUser()) {
            UserManager.getInstance().logout();
        }
    }

    /** The texts the views under this one show, after a layout pass of the activity at 1080x1920. */
    private static List<String> shown(Activity activity, View view) {
        AppStartTest.layOut(activity);
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden or zero-height views are skipped with their whole subtree, so texts in collapsed
        // or unlaid rows are never counted.
        if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) {
            return;
        }
        // Button subclasses TextView, so button labels are collected along with plain texts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The explore list's row at this position, scrolled into view. */
    private static View row(Activity activity, RecyclerView list, int position) {
        // Scrolling and then laying out is what binds the holder; a position that is still not
        // bound makes the lookup return null and the call throw.
        list.scrollToPosition(position);
        AppStartTest.layOut(activity);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Activity> T open(Activity from, Class<T> page) {
        // Robolectric records started activities instead of launching them, and this takes the
        // next recorded intent, so each open must follow the click that started it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(page, next).setup();
        // Window focus is delivered after setup's create, start and resume, as a real launch would
        // deliver it.
        controller.windowFocusChanged(true);
        return controller.get();
    }

    @Test
    public void exploreRowsOpenRanksAndCategoriesAndAnAuthorFollowedFromTheRankShowsInFollowing() throws Exception {
        UserSessionTest.signInBySms("13800000005");
        final MainActivity main = startApp();
        main.findViewById(R.id.btn_explore).performClick();
        final RecyclerView explore = main.findViewById(R.id.fragment_explore).findViewById(R.id.itemsRecyclerView);

        // three recommended authors, three others after 换一换
        waitUntil(() -> shown(main, row(main, explore, 1)).size() == 4);
        // Row 1 shows four texts; indexes 1 to 3 are compared after the swap, so every one of the
        // three names must change.
        List<String> first = shown(main, row(main, explore, 1));
        row(main, explore, 1).findViewById(R.id.txv_random).performClick();
        List<String> next = shown(main, row(main, explore, 1));
        assertEquals(4, next.size());
        assertTrue(Collections.disjoint(first.subList(1, 4), next.subList(1, 4)));

        // one row per category, with three of its authors; 更多 opens all categories on that one
        List<String> names = Arrays.asList("时尚", "家居", "美食", "旅行", "玩乐");
        for (int i = 0; i < 5; i++) {
            // Category rows begin at position 2, after the shortcut row at 0 and the author row at
            // 1, so i = 2 gives position 4, the third category.
            final int position = 2 + i;
            waitUntil(() -> ((ViewGroup) row(main, explore, position).findViewById(R.id.container_author)).getChildCount() == 3);
            List<String> texts = shown(main, row(main, explore, position));
            assertEquals(names.get(i), texts.get(0));
            // Each category row must show its name plus at least four more texts.
            assertTrue(texts.size() >= 5);
        }
        row(main, explore, 4).findViewById(R.id.txv_more).performClick();
        ViewPager categories = open(main, AllCategoryActivity.class).findViewById(R.id.view_pager);
        assertEquals(5, categories.getAdapter().getCount());
        // More was clicked on position 4, the third category, so the pager opens on index 2.
        assertEquals(2, categories.getCurrentItem());

        // the shortcuts: feature topics, article ranks over 7, 10 and 30 days, the author rank
        View shortcuts = row(main, explore, 0);
        shortcuts.findViewById(R.id.btn_feature_topic).performClick();
        final RecyclerView topics = open(main, FeatureTopicAllActivity.class).findViewById(R.id.itemsRecyclerView);
        waitUntil(() -> topics.getAdapter().getItemCount() > 2);
        shortcuts.findViewById(R.id.btn_article_rank).performClick();
        ArticleRankActivity articles = open(main, ArticleRankActivity.class);
        ViewPager pager = articles.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // findViewById returns the first matching list in the hierarchy, which the test treats as
        // the seven-day page.
        final RecyclerView week = articles.findViewById(R.id.itemsRecyclerView);
        waitUntil(() -> week.getAdapter() != null && week.getAdapter().getItemCount() > 1);
        articles.findViewById(R.id.latest_thirty_days).performClick();
        // The thirty-day tab selects the third page, index 2.
        assertEquals(2, pager.getCurrentItem());
        shortcuts.findViewById(R.id.btn_author_rank).performClick();
        final AuthorRankActivity authors = open(main, AuthorRankActivity.class);
        final RecyclerView rank = authors.findViewById(R.id.itemsRecyclerView);
        waitUntil(() -> rank.getAdapter() != null && rank.getAdapter().getItemCount() > 3);
        assertTrue(((TextView) authors.findViewById(R.id.updateTime)).getText().length() > 0);

        // signed in, the first author of the rank is followed, and Following lists it
        AppStartTest.layOut(authors);
        final View top = rank.getChildAt(0);
        assertEquals("食帖", ((TextView) top.findViewById(R.id.author_name)).getText().toString());
        top.findViewById(R.id.btn_follow).performClick();
        // The follow state is polled on the same row view, so the row must update in place once
        // the backend answers.
        waitUntil(() -> "已关注".equals(((TextView) top.findViewById(R.id.follow_state)).getText().toString()));
        main.findViewById(R.id.btn_profile).performClick();
        // The profile tab's follow button opens FollowingActivity, taken below with open.
        main.findViewById(R.id.fragment_profile).findViewById(R.id.btn_follow).performClick();
        final FollowingActivity following = open(main, FollowingActivity.class);
        final View followed = following.findViewById(R.id.my_follow_author);
        waitUntil(() -> shown(following, followed).containsAll(Arrays.asList("食帖", "已关注")));
        // its content, the rows naming the author
        following.findViewById(R.id.content_button).performClick();
        final View content = following.findViewById(R.id.my_follow_content);
        // Switching to the content page hides the author list.
        assertEquals(View.GONE, followed.getVisibility());
        waitUntil(() -> shown(following, content).contains("食帖"));

        // unfollowed there, the backend no longer lists it
        following.findViewById(R.id.author_button).performClick();
        AppStartTest.layOut(following);
        TextView button = followed.findViewById(R.id.btn_follow);
        button.performClick();
        // The button shows the unfollowed label at once, before the backend answers.
        assertEquals("关注", button.getText().toString());
        // Each poll sends a fresh followed-id request and awaits it, so the wait ends only when
        // the backend itself stops listing au01.
        waitUntil(() -> {
            Calls<List<String>> ids = new Calls<>();
            AuthorFollowIdRequest.fetchFollowedAuthorIds(null, ids);
            return !ids.await().data.contains("au01");
        });
    }
}
