/*
 * Runs the app under Robolectric as a printing smoke run rather than an assertion test. The
 * backend replacement starts once before the class. The launch is followed to MainActivity, and
 * the main looper advances through about ten seconds of simulated time while the window is re-laid
 * out at 1080x1920. Then the visible texts of the tab strip, the first feed rows and the bottom
 * bar are printed. Finally the window is drawn into a bitmap and written as a PNG; a failure at
 * that step is printed and does not fail the run.
 */
package com.talnetra.app.meitian.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnetra.app.meitian.android.home.AppStartTest;
import com.talnetra.app.meitian.android.home.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): starts the backend replacement, opens the launcher, follows it to
 * MainActivity and prints what the screen shows; saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Runs before Robolectric creates MeiTianApplication, whose onCreate registers the device. */
    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = AppStartTest.startApp();
        View root = activity.getWindow().getDecorView();
        // Each round advances 100ms of looper time (100 rounds make 10 simulated seconds). It also
        // sleeps 50ms of real time so background network threads can answer, then lays the window
        // out again so views added by those answers get sizes.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        // Reads what device registration stored. A time of 0 and a null upgrade_info mean the
        // answer has not arrived.
        SharedPreferences upgrade = activity.getSharedPreferences("upgrade_reference", Context.MODE_PRIVATE);
        System.out.println("device registration answered: register_device_time="
                + upgrade.getLong("register_device_time", 0L) + ", upgrade_info="
                + upgrade.getString("upgrade_info", null));
        System.out.println("== " + activity.getClass().getSimpleName());
        // The first child of the tab container holds the tabs. Each child is cast to TextView, so
        // a non-text child would throw here.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.navi_tabs)).getChildAt(0);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            tabs.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        System.out.println("tabs: " + tabs);
        // Finds the first visible, laid-out RecyclerView under the home fragment. If there is
        // none, the loop below prints no rows.
        RecyclerView feed = findShownList(activity.findViewById(R.id.fragment_home));
        for (int i = 0; feed != null && i < feed.getChildCount() && i < 6; i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(feed.getChildAt(i), texts);
            System.out.println("row " + i + ": " + texts);
        }
        List<String> bar = new ArrayList<>();
        // The parent of the home button is taken as the bottom bar. If that parent is not a View,
        // null is passed and nothing is collected.
        collectTexts(activity.findViewById(R.id.btn_home).getParent() instanceof View
                ? (View) activity.findViewById(R.id.btn_home).getParent() : null, bar);
        System.out.println("bottom bar: " + bar);
        // Throwable rather than Exception is caught, so errors raised while drawing in native
        // graphics mode are reported instead of ending the run.
        try {
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative, so the file lands under the working directory the test runs
            // in.
            File file = new File("target/screenshot.png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("screenshot: " + file.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("no screenshot: " + e);
        }
    }

    private static RecyclerView findShownList(View view) {
        // An invisible or gone view hides its whole subtree from the search.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Width greater than zero skips lists that were never laid out. The search is depth-first,
        // so the first match in child order wins.
        if (view instanceof RecyclerView && view.getWidth() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findShownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Texts are gathered parent first, then children in order, which
        // is the order they are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
