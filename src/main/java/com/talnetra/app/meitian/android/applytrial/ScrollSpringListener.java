/*
 * Drives the step row's horizontal scroll from a rebound spring. On each update, the spring's
 * current value becomes the row's x scroll offset and y stays at 0.
 */
package com.talnetra.app.meitian.android.applytrial;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

/**
 * Scrolls the step row to the spring's value.
 */
class ScrollSpringListener extends SimpleSpringListener {
    private final WriteReportActivity activity;

    ScrollSpringListener(WriteReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        // The int cast truncates toward zero, so a spring value of 120.7 scrolls to x 120.
        activity.stepScrollView.scrollTo((int) spring.getCurrentValue(), 0);
    }
}
