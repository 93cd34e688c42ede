/*
 * Starts the app through AppStartTest, opens the video tab and lays out its list until the first
 * row is a VideoViewHolder, then presses play. It reads the row's private playerSession by
 * reflection to reach the VideoPlayer and its controller. The test checks that the player is
 * playing, that the first error shows no toast while the second shows one, and that switching to
 * the home tab stops playback. Clean-up goes through AppStartTest's tearDown, called directly
 * because this class has no After method.
 */
package com.talnetra.app.meitian.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.TestBackend;
import com.talnetra.app.meitian.android.home.AppStartTest;
import com.talnetra.app.meitian.android.home.MainActivity;
import com.talnetra.app.meitian.android.viewholders.VideoViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    @Test
    public void videoTabPlaysAVideoAndPausesItOnTabSwitch() throws Exception {
        TestBackend.start();
        MainActivity activity = AppStartTest.startApp();
        activity.findViewById(R.id.btn_video).performClick();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragment_video).findViewById(R.id.itemsRecyclerView);
        AppStartTest.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The list is measured and laid out at 1080x1920 on every poll, because without a
                // layout pass no view holder is bound and the lookup returns null.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                return list.findViewHolderForAdapterPosition(0) instanceof VideoViewHolder;
            }
        });
        VideoViewHolder row = (VideoViewHolder) list.findViewHolderForAdapterPosition(0);
        row.playButton.performClick();
        // Advancing the main looper's clock by one second runs tasks posted with delays up to
        // then, so playback can start.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Field session = VideoViewHolder.class.getDeclaredField("playerSession");
        session.setAccessible(true);
        VideoPlayer player = (VideoPlayer) session.get(row);
        assertTrue(player.controller.getPlayerControl().isPlaying());
        // a stream that keeps failing is tried again once, then the error shows
        int toasts = ShadowToast.shownToastCount();
        player.onError(new Exception("broken"));
        // After the first error the toast count is unchanged, so that error leads to the retry
        // rather than a message.
        assertEquals(toasts, ShadowToast.shownToastCount());
        player.onError(new Exception("broken"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        activity.findViewById(R.id.btn_home).performClick();
        // The same player object is checked after the tab switch, so it is the player in the
        // hidden tab that stops.
        assertFalse(player.controller.getPlayerControl().isPlaying());
        new AppStartTest().tearDown();
    }
}
