/*
 * Base activity that, on every resume, dims its content with a full-size translucent view when the
 * application's configuration reports night mode, and removes that view otherwise.
 */
package com.talnetra.app.meitian.android.application;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;

public class NightOverlayActivity extends Activity {

    /**
     * Non-null exactly while the dimming view is attached. The show and hide guards rely on this,
     * so repeated resumes never add a second view.
     */
    private View overlay;

    private void showOverlay() {
        if (overlay == null) {
            overlay = new View(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            overlay.setLayoutParams(layoutParams);
            overlay.setBackground(new ColorDrawable(getResources().getColor(R.color.black_30)));
            ViewGroup contentView = (ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content);
            // Added as the last child of the content frame, so it draws above the activity's own
            // views.
            contentView.addView(overlay);
        }
    }

    private void hideOverlay() {
        if (overlay != null) {
            ViewGroup contentView = (ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content);
            contentView.removeView(overlay);
            overlay = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (NightModeHelper.isSystemNightMode()) {
            showOverlay();
        } else {
            hideOverlay();
        }
    }
}
