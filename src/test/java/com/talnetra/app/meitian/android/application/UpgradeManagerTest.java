/*
 * Checks the forced-upgrade path on a started app: a registration answer marked update and force
 * is fed by hand to the upgrade callback, then showUpgradeDialog shows the dialog on the main
 * screen. Clicking its right button must enqueue exactly one DownloadManager request and finish
 * the main screen. tearDown reuses AppStartTest's teardown to destroy the screens startApp opened.
 */
package com.talnetra.app.meitian.android.application;

import static com.talnetra.app.meitian.android.home.AppStartTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.TestBackend;
import com.talnetra.app.meitian.android.home.AppStartTest;
import com.talnetra.app.meitian.android.home.MainActivity;
import com.talnetra.app.meitian.android.util.JsonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A forced upgrade in the device registration's answer shows the dialog; confirming starts the download.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    /** Destroys the screens AppStartTest.startApp started. */
    @After
    public void tearDown() {
        new AppStartTest().tearDown();
    }

    @Test
    public void forcedUpgradeShowsDialogAndStartsDownload() throws Exception {
        // This class has no setUp, so the backend is started inside the test.
        TestBackend.start();
        MainActivity main = startApp();
        // the device registration's answer when this version is below the minimum one
        UpgradeManager.upgradeCallback().onResult(true, null, JsonUtils.parseTree("{\"update\":true,\"force\":true,"
                + "\"currentVersion\":\"2.2.0\",\"url\":\"http://www.app.example/app/download/meitian-2.2.0.apk\",\"note\":\"修复了若干问题\"}"));
        // Runs after the answer has been handed to the callback, so the dialog can be built from
        // it.
        UpgradeManager.showUpgradeDialog(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txv_right_btn).performClick();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The DownloadManager shadow counts enqueued requests; one confirm click must enqueue
        // exactly one.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertTrue(main.isFinishing());
    }
}
