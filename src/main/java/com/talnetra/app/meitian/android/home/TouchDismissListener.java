/*
 * Closes the spotlight tip added by StreamFragment.showHighlight. The first touch on the overlay
 * removes both the overlay and the tip image from the window's decor view. It then records
 * "pai_channel_first_show" through UserPreferences.markShown, the same key StreamScrollListener
 * reads before offering the spotlight.
 */
package com.talnetra.app.meitian.android.home;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnetra.app.meitian.android.application.UserPreferences;
import com.talnetra.app.meitian.android.views.SpotlightView;

class TouchDismissListener implements View.OnTouchListener {
    final StreamFragment fragment;
    final SpotlightView overlay;
    final ImageView tipImage;

    TouchDismissListener(final StreamFragment fragment, final SpotlightView overlay, final ImageView tipImage) {
        this.fragment = fragment;
        this.overlay = overlay;
        this.tipImage = tipImage;
    }

    @Override
    public boolean onTouch(View v, final MotionEvent event) {
        ((ViewGroup) fragment.getActivity().getWindow().getDecorView()).removeView(overlay);
        ((ViewGroup) fragment.getActivity().getWindow().getDecorView()).removeView(tipImage);
        UserPreferences.getInstance().markShown("pai_channel_first_show");

        // Returning true consumes the touch, so it does not reach the list underneath.
        return true;
    }
}
