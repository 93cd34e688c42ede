/*
 * Gives FragmentActivity subclasses the same night dimming as NightOverlayActivity. Each resume
 * lays a full-size view coloured with R.color.black_30 over the content when the application
 * reports night mode, and removes it when it does not.
 */
package com.talnetra.app.meitian.android.application;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;

public class NightOverlayFragmentActivity extends FragmentActivity {

    /**
     * Set only while the view is attached, so showing twice or hiding twice does nothing.
     */
    private View overlay;

    private void showOverlay() {
        if (overlay == null) {
            overlay = new View(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            overlay.setLayoutParams(layoutParams);
            overlay.setBackground(new ColorDrawable(getResources().getColor(R.color.black_30)));
            ViewGroup contentView = (ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content);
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
        // The check runs on every resume, so a mode change made while the activity was hidden
        // takes effect when it returns.
        if (NightModeHelper.isSystemNightMode()) {
            showOverlay();
        } else {
            hideOverlay();
        }
    }
}
