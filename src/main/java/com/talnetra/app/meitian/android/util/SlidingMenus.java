/*
 * Attaches a SlidingMenu to an activity and uses it as a swipe gesture. There is no behind offset,
 * scroll scale or fade, and opening the menu either runs the given listener or finishes the
 * activity. Returns null when the activity is null or already finishing.
 */
package com.talnetra.app.meitian.android.util;

import android.app.Activity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;

/**
 * SlidingMenu related utilities
 */

public class SlidingMenus {

    public static SlidingMenu createSlidingMenu(final Activity activity, OnOpenedListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        SlidingMenu slidingMenu = new SlidingMenu(activity, null, android.R.color.transparent);
        slidingMenu.setMode(0);
        slidingMenu.setTouchModeAbove(1);
        slidingMenu.setBehindScrollScale(0);
        slidingMenu.setBehindOffset(0);
        slidingMenu.setFadeEnabled(false);
        slidingMenu.setSelected(false);
        slidingMenu.setFadeDegree(0.35f);

        if (listener != null) {
            slidingMenu.setOnOpenedListener(listener);
        } else {
            // without a listener, opening the menu closes the activity
            slidingMenu.setOnOpenedListener(new OnOpenedListener() {
                @Override
                public void onOpened() {
                    activity.finish();
                }
            });
        }

        slidingMenu.attachToActivity(activity, 0);
        // Starts with the content showing, so the menu is closed until the user swipes.
        slidingMenu.showContent();
        return slidingMenu;
    }
}
