/*
 * Animates one step label's size from a rebound spring. Each update applies the spring's current
 * value as both the horizontal and vertical scale of that view, so it grows or shrinks evenly
 * around its pivot.
 */
package com.talnetra.app.meitian.android.applytrial;

import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

/**
 * Scales the current step view with the spring's value.
 */
class StepSpringListener extends SimpleSpringListener {
    private final WriteReportActivity activity;
    private final TextView stepView;

    StepSpringListener(WriteReportActivity activity, TextView stepView) {
        this.activity = activity;
        this.stepView = stepView;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        // A value of 1.2 draws the label at 120% of its laid-out size in both directions, and its
        // layout bounds do not change.
        float scale = (float) spring.getCurrentValue();
        stepView.setScaleX(scale);
        stepView.setScaleY(scale);
    }
}
