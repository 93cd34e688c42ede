/*
 * Robolectric tests that open the app as a user does, from the splash screen through
 * MainActivity's home, benefit, explore and profile tabs and the channel pages, against
 * TestBackend, which is started before each test. startApp builds each MainActivity and records
 * its controller in the static list; tearDown destroys every recorded controller after the test.
 * The static helpers here are also used by LandingPageTest: waitUntil for polling, layOut for
 * giving windows a size, and assertNoUnknownRows. A test reads list children or view holders only
 * after layOut has measured the window, and it asserts on data only after waitUntil has seen the
 * backend's answer arrive.
 */
package com.talnetra.app.meitian.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.TestBackend;
import com.talnetra.app.meitian.android.application.CacheDirs;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.event.ImageClickEvent;
import com.talnetra.app.meitian.android.event.TextEvent;
import com.talnetra.app.meitian.android.landingpage.EntityActivity;
import com.talnetra.app.meitian.android.models.ModelCache;
import com.talnetra.app.meitian.android.models.StreamModel;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.JsonFiles;
import com.talnetra.app.meitian.android.utils.PresetEntities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * The app as a user opens it: the launcher, then MainActivity and its tabs, against the backend
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Static because startApp is static; only startApp adds to it, and only tearDown empties it.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** Destroys what the test started, so process-wide listeners do not outlive it. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            // Runs the rest of the lifecycle in order, so a MainActivity does not stay registered
            // on process-wide objects such as the default EventBus across tests.
            controller.pause().stop().destroy();
        }
        // Cleared so that the next test does not destroy these controllers a second time.
        started.clear();
    }

    /** Starts the launcher and follows it to MainActivity. */
    public static MainActivity startApp() throws Exception {
        // Fails at once if the runner did not build the manifest's MeiTianApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MeiTianApplication);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Runs the main-looper tasks due within the next three seconds, so the splash's start of
        // the next activity has happened before the assertions below. If the splash waited longer,
        // next would be null and getComponent would throw.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // MainActivity is built from the splash's own intent, so any extras the splash put on it
        // reach the activity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        started.add(main);
        return main.get();
    }

    /**
     * Polls the condition on the test thread for up to 15 seconds of wall-clock time. It checks
     * the condition first, so a condition that is already true returns without idling. Between
     * checks it runs the queued main-looper tasks, which is where answers posted back from backend
     * threads are handled, then sleeps 20 ms so those threads can progress. If the time runs out,
     * the test fails with "timed out".
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            // The deadline is checked only after a false result, so a condition that becomes true
            // on the last pass still succeeds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The first child of navi_tabs is the strip that holds one TextView per tab. Titles come back
     * in left-to-right order, and a tab that is not a TextView makes the cast fail.
     */
    static List<String> tabTitles(MainActivity activity) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.navi_tabs)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /**
     * Returns the adapter of the stream page the pager shows now. The adapter can be null before
     * that page has built it, which is why the waits check for null first.
     */
    static RecyclerView.Adapter currentFeed(MainActivity activity) {
        HomeFragment home = (HomeFragment) activity.homeFragment;
        return ((StreamFragment) home.pagerAdapter.getFragment(home.pager.getCurrentItem())).adapter;
    }

    /** No entry of the list gets the unknown-item row (当前版本无法显示此内容). */
    public static void assertNoUnknownRows(android.app.Activity activity, RecyclerView.Adapter feed) {
        // Creates a fresh view holder for each position's view type, parented to the content view,
        // and never binds it. The check therefore relies on the adapter choosing the unknown-item
        // layout by view type alone. With 30 entries, 30 rows are created and each one must not be
        // a TextView showing this text.
        String unknown = activity.getString(R.string.home_unknown_item);
        for (int i = 0; i < feed.getItemCount(); i++) {
            View row = feed.onCreateViewHolder((ViewGroup) activity.findViewById(android.R.id.content), feed.getItemViewType(i)).itemView;
            assertFalse(row instanceof TextView && unknown.equals(((TextView) row).getText().toString()));
        }
    }

    @Test
    public void splashOpensMainAndTwoBackPressesCloseIt() throws Exception {
        MainActivity activity = startApp();
        // The home tab is selected right after startup.
        assertTrue(activity.homeButton.isSelected());
        // The first back press only shows the hint toast. The activity finishes only on the second
        // press.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The toast uses a custom view, so its text is read from toastTxt.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTxt);
        assertEquals(activity.getString(R.string.back_hint), toast.getText().toString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeTabShowsSelectedChannelsAndTheirFeed() throws Exception {
        final MainActivity activity = startApp();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The 美食 tab appears only once the channel list has come back from the backend.
                return tabTitles(activity).contains("美食");
            }
        });
        // Whatever channels arrive, 推荐 stays the first tab.
        assertEquals("推荐", tabTitles(activity).get(0));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return currentFeed(activity) != null && currentFeed(activity).getItemCount() > 1;
            }
        });
        // A tap on the first row opens its detail page.
        layOut(activity);
        // Rows exist only after layOut, so getChildAt(0) would be null without it.
        RecyclerView list = (RecyclerView) activity.homeFragment.getView().findViewById(R.id.itemsRecyclerView);
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.talnetra.app.meitian.android.landingpage.EntityActivity", detail.getComponent().getClassName());
        assertNoUnknownRows(activity, currentFeed(activity));
        // 专栏 (a web channel) lists ordinary entities too
        final HomeFragment home = (HomeFragment) activity.homeFragment;
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.navi_tabs)).getChildAt(0)).getChildAt(tabTitles(activity).indexOf("专栏")).performClick();
        // A click on the tab alone is not enough: the wait holds until the pager's current page is
        // 专栏 and its feed has loaded, because currentFeed reads whichever page is current.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "专栏".equals(home.pagerAdapter.getPageTitle(home.pager.getCurrentItem()))
                        && currentFeed(activity) != null && currentFeed(activity).getItemCount() > 1;
            }
        });
        assertNoUnknownRows(activity, currentFeed(activity));
    }

    @Test
    public void channelChosenElsewhereSelectsItsTab() throws Exception {
        final MainActivity activity = startApp();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tabTitles(activity).contains("美食");
            }
        });
        // The assertion follows the post with no wait, so the tab switch must happen while post
        // runs on this thread.
        EventBus.getDefault().post(new TextEvent("ch-food"));
        HomeFragment home = (HomeFragment) activity.homeFragment;
        assertEquals("美食", home.pagerAdapter.getPageTitle(home.pager.getCurrentItem()));
    }

    @Test
    public void benefitTabListsTrialsAndSales() throws Exception {
        final MainActivity activity = startApp();
        // Switches to the benefit tab; its fragment view exists only after the click.
        activity.benefitButton.performClick();
        assertTrue(activity.benefitButton.isSelected());
        final RecyclerView trials = (RecyclerView) activity.benefitFragment.getView().findViewById(R.id.recycler_trial);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return trials.getAdapter().getItemCount() > 2;
            }
        });
        // the banner above the trials opens a focused trial
        layOut(activity);
        // The first row of the trial list holds the banner ViewPager.
        final ViewPager banner = (ViewPager) trials.getChildAt(0).findViewById(R.id.view_pager);
        // Banner pages are added after the data has bound, so the window is laid out again on each
        // poll until a page exists.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                layOut(activity);
                return banner.getChildCount() > 0;
            }
        });
        banner.getChildAt(0).performClick();
        Intent trial = shadowOf(activity).getNextStartedActivity();
        // The banner's intent is resolved through the package manager instead of read from an
        // explicit component. Its last path segment, 85, is the entity type that LandingPageTest's
        // deepLink calls also use for trials.
        assertEquals(EntityActivity.class.getName(), trial.resolveActivity(activity.getPackageManager()).getClassName());
        assertEquals("85", trial.getData().getLastPathSegment());
        // The sale button must switch the visible container before the sale list is awaited.
        activity.benefitFragment.getView().findViewById(R.id.btn_sale).performClick();
        assertEquals(View.VISIBLE, activity.benefitFragment.getView().findViewById(R.id.container_sale).getVisibility());
        final RecyclerView sales = (RecyclerView) activity.benefitFragment.getView().findViewById(R.id.recycler_sale);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sales.getAdapter().getItemCount() > 2;
            }
        });
    }

    @Test
    public void exploreSearchEntryOpensSearch() throws Exception {
        MainActivity activity = startApp();
        activity.exploreButton.performClick();
        activity.exploreFragment.getView().findViewById(R.id.txv_search).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        // The keyword is added to the captured intent, and SearchActivity is then built from that
        // intent by hand.
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next.putExtra("keyword", "咖啡")).setup().get();
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.itemsRecyclerView);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return results.getAdapter().getItemCount() > 3;
            }
        });
        // the word also names a sale, which the search page has no row for
        assertNoUnknownRows(search, results.getAdapter());
    }

    /**
     * Measures and lays out the window at exactly 1080×1920. RecyclerViews and ViewPagers then
     * create their visible children, which getChildAt and findViewHolderForAdapterPosition need.
     * How many rows become visible depends on this fixed size.
     */
    public static void layOut(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void allChannelsPageSubscribesAChannelAndTheTabsFollow() throws Exception {
        final MainActivity main = startApp();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tabTitles(main).contains("美食");
            }
        });
        main.homeFragment.getView().findViewById(R.id.btn_add_channel).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        final AllChannelActivity page = Robolectric.buildActivity(AllChannelActivity.class, next).setup().get();
        final RecyclerView sections = (RecyclerView) page.findViewById(R.id.fragment_all_channel);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                layOut(page);
                // Position 2 of the sections list is the grid of channels that can be added. The
                // wait lays out the page on every pass until that grid has a child.
                RecyclerView.ViewHolder suggested = sections.findViewHolderForAdapterPosition(2);
                return suggested != null && ((RecyclerView) suggested.itemView.findViewById(R.id.recycler_view)).getChildCount() > 0;
            }
        });
        RecyclerView grid = (RecyclerView) sections.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.recycler_view);
        final String title = ((TextView) grid.getChildAt(0).findViewById(R.id.txv_channel_name)).getText().toString();
        // The chosen channel must not already be a tab; otherwise the final assertion would prove
        // nothing.
        assertFalse(tabTitles(main).contains(title));
        grid.getChildAt(0).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Also waits for ChannelManager to finish fetching, so the tabs are checked in
                // their settled state.
                return tabTitles(main).contains(title) && !ChannelManager.getInstance().fetching;
            }
        });
        assertTrue(tabTitles(main).contains(title));
    }

    @Test
    public void profileTabShowsAndAnInviteOpensTheShareSheet() throws Exception {
        MainActivity activity = startApp();
        activity.profileButton.performClick();
        // Selecting profile shows its fragment and hides the home fragment.
        assertEquals(View.VISIBLE, activity.profileFragment.getView().getVisibility());
        assertEquals(View.GONE, activity.homeFragment.getView().getVisibility());
        // An ImageClickEvent for an entity with the id "invite" opens the share sheet.
        Entity invite = new Entity();
        invite.id = "invite";
        EventBus.getDefault().post(new ImageClickEvent(invite, null));
        // The open share sheet takes the back press: no exit hint.
        activity.onBackPressed();
        // A null latest toast means no toast was shown at all during this test, so the back hint
        // did not appear.
        assertEquals(null, ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }

    /**
     * Maps channels to their titles in list order, so that orders can be compared as plain lists.
     */
    static List<String> titles(List<Entity> channels) {
        List<String> titles = new ArrayList<>();
        for (Entity channel : channels) {
            titles.add(channel.getTitle());
        }
        return titles;
    }

    @Test
    public void manageChannelsDeletesAndReordersAndTheListIsKept() throws Exception {
        final MainActivity main = startApp();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tabTitles(main).contains("美食");
            }
        });
        main.homeFragment.getView().findViewById(R.id.btn_add_channel).performClick();
        final AllChannelActivity page = Robolectric.buildActivity(AllChannelActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Without this layout pass, findViewHolderForAdapterPosition(0) below would return null.
        layOut(page);
        RecyclerView sections = (RecyclerView) page.findViewById(R.id.fragment_all_channel);
        // The section at position 0 holds the link to the management page.
        sections.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txv_management).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ChannelManageActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ChannelManageActivity> controller = Robolectric.buildActivity(ChannelManageActivity.class, next).setup();
        ChannelManageActivity manage = controller.get();
        layOut(manage);
        RecyclerView list = (RecyclerView) manage.findViewById(R.id.recycler_view);
        // A snapshot of the channel order taken before any edit; it is edited below in step with
        // the page.
        List<String> expected = titles(ChannelManager.getInstance().getChannels());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imv_delete).performClick();
        expected.remove(1);
        // The deletion reaches ChannelManager at once, before the page is confirmed.
        assertEquals(expected, titles(ChannelManager.getInstance().getChannels()));
        // A drag of the second row onto the third, as the list's touch helper reports it.
        layOut(manage);
        // The drag is produced by calling onMove on the ItemTouchHelper's private callback through
        // reflection, which is the call a real drag gesture would make.
        Field callback = android.support.v7.widget.helper.ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((android.support.v7.widget.helper.ItemTouchHelper.Callback) callback.get(((ChannelManageAdapter) list.getAdapter()).touchHelper))
                .onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2));
        // Mirrors the move. For [a, b, c], remove(1) takes b, and add(2, b) gives [a, c, b].
        expected.add(2, expected.remove(1));
        // The right-hand title button confirms the changes and finishes the page.
        manage.findViewById(R.id.txv_right).performClick();
        assertTrue(manage.isFinishing());
        // The manage page is not in started, so it is destroyed here.
        controller.pause().stop().destroy();
        // The order is checked only after ChannelManager has finished its fetch with the backend.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !ChannelManager.getInstance().fetching;
            }
        });
        // The backend's answer keeps the order, the tabs follow, and the cached list holds it.
        assertEquals(expected, titles(ChannelManager.getInstance().getChannels()));
        // Only the leading tabs are compared, so tabs beyond the expected channels do not matter.
        assertEquals(expected, tabTitles(main).subList(0, expected.size()));
        // The saved channel_list file in the internal cache directory must hold the same order.
        assertEquals(expected, titles(JsonFiles.readList(CacheDirs.getInstance().getInternalCacheDir() + "/channel_list", Entity.class)));
    }

    @Test
    public void homeFeedLoadsMoreToItsEndAndPullRefreshesToTheFirstPage() throws Exception {
        final MainActivity activity = startApp();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return currentFeed(activity) != null && currentFeed(activity).getItemCount() > 1;
            }
        });
        HomeFragment home = (HomeFragment) activity.homeFragment;
        StreamFragment stream = (StreamFragment) home.pagerAdapter.getFragment(home.pager.getCurrentItem());
        // The stream model obtained for the page's entity; its loading flag and its items drive
        // the waits below.
        final StreamModel feed = ModelCache.obtainModel(stream.entity);
        Callable<Boolean> loaded = new Callable<Boolean>() {
            public Boolean call() {
                return !feed.loading;
            }
        };
        // The number of entries after the first page, which the pull-to-refresh must restore.
        int firstPage = stream.adapter.getItemCount();
        RecyclerView list = (RecyclerView) stream.getView().findViewById(R.id.itemsRecyclerView);
        // A fling to the last row that comes to rest: the list goes idle near its end.
        for (int i = 0; i < 20 && !feed.getItems().contains(PresetEntities.streamEnd); i++) {
            // At most 20 rounds, and the loop stops early once the feed holds the streamEnd
            // marker.
            list.scrollToPosition(stream.adapter.getItemCount() - 1);
            layOut(activity);
            // A one-pixel smooth scroll stopped at once leaves the list idle at its end, which is
            // when more items are requested.
            list.smoothScrollBy(0, 1);
            list.stopScroll();
            waitUntil(loaded);
        }
        int end = stream.adapter.getItemCount();
        assertTrue(end > firstPage);
        // The marker is the last item of the feed's items once the end is reached.
        assertEquals(PresetEntities.streamEnd, feed.getItems().get(end - 1));
        // The pull calls the listener the fragment registered on its SwipeRefreshLayout.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(stream.getView().findViewById(R.id.swipeRefreshLayout))).onRefresh();
        waitUntil(loaded);
        // After the reload, the adapter holds only the first page again.
        assertEquals(firstPage, stream.adapter.getItemCount());
        // The recommendation channel tells how many entries the reload brought.
        TextView tip = (TextView) activity.findViewById(R.id.txv_message);
        // The expected count is the number of items minus two; for example, 12 items give 10 in
        // the message.
        assertEquals(activity.getString(R.string.refresh_has_article, feed.getItems().size() - 2), tip.getText().toString());
    }
}
