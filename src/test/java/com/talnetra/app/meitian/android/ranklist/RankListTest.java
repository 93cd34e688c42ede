package com.talnetra.app.meitian.android.ranklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RankListTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void articleRanksShowSevenTenThirtyDayPagesAndTheFirstIsListed() {
        ArticleRankActivity activity = Robolectric.buildActivity(ArticleRankActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(itemsOf(activity.findViewById(R.id.itemsRecyclerView)) > 0);
        activity.findViewById(R.id.latest_thirty_days).performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void authorRankListsAuthorsWithTheUpdateTime() {
        AuthorRankActivity activity = Robolectric.buildActivity(AuthorRankActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.itemsRecyclerView);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            idle();
        }
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertTrue(((TextView) activity.findViewById(R.id.updateTime)).getText().length() > 0);
    }

    @Test
    public void allCategoriesOpenOnTheAskedTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllCategoryActivity.class)
                .putExtra("category", "food");
        ActivityController<AllCategoryActivity> controller =
                Robolectric.buildActivity(AllCategoryActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    private static int itemsOf(RecyclerView list) {
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            idle();
        }
        return list.getAdapter().getItemCount();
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
