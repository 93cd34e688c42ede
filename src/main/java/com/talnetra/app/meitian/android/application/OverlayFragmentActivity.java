/*
 * Gives FragmentActivity subclasses the same night dimming. Each onResume adds or removes one
 * full-screen black_30 view in the content frame, depending on system night mode. A non-null
 * overlay field marks the view as present, which keeps repeated resumes from adding or removing it
 * twice.
 */
package com.talnetra.app.meitian.android.application;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;

/**
 * 在屏幕上显示一个全屏浮层
 */
public class OverlayFragmentActivity extends FragmentActivity {

    private View overlay;

    @SuppressWarnings("deprecation")
    private void showOverlay() {
        if (overlay == null) {
            overlay = new View(this);
            overlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            overlay.setBackground(new ColorDrawable(getResources().getColor(R.color.black_30)));

            // Added as the last child of the content frame, the overlay draws over the fragment
            // layout beneath it.
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            decorView.addView(overlay);
        }
    }

    private void hideOverlay() {
        if (overlay != null) {
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            decorView.removeView(overlay);
            overlay = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-evaluated on each resume, so returning from the background picks up any night mode
        // change.
        if (NightModeHelper.isSystemNightMode()) {
            showOverlay();
        } else {
            hideOverlay();
        }
    }
}
