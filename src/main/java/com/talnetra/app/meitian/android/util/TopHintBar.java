/*
 * Shows a message bar at the top of an activity's content view. The bar springs open by scaling Y
 * from 0 to 1, then after 1618 ms springs closed and removes itself. show replaces any bar already
 * shown and posts hideTask, which runs animateOut. animateOut's listener calls dismiss once the
 * scale is near zero, and dismiss removes the view, cancels any pending hideTask and destroys the
 * spring. activeSpring holds the single spring currently driving the view.
 */
package com.talnetra.app.meitian.android.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;

public class TopHintBar {
    Activity activity;
    View hintView;
    com.facebook.rebound.Spring activeSpring;

    public TopHintBar(Activity activity) {
        this.activity = activity;
    }

    /**
     * offsetTop moves the bar down by that many pixels. With the pivot at the top, the bar grows
     * downward from that edge.
     */
    public void show(String message, int offsetTop) {
        if (TextUtils.isEmpty(message) || activity == null || activity.isFinishing()) {
            return;
        }

        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (rootView == null) {
            return;
        } else {
            // Dismissing first ensures only one bar is attached, and it also cancels the old bar's
            // pending hideTask.
            dismiss();
        }

        hintView = LayoutInflater.from(activity).inflate(R.layout.top_hint_bar, rootView, false);
        TextView txvMessage = (TextView) hintView.findViewById(R.id.txv_message);
        txvMessage.setText(message);

        rootView.addView(hintView);

        hintView.setTranslationY(offsetTop);
        hintView.setPivotY(0);
        hintView.setScaleY(0);

        animateIn();

        // Posted on rootView so that dismiss can cancel it with removeCallbacks on the same view.
        rootView.postDelayed(hideTask, 1618L);
    }

    public void dismiss() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Acts only while this bar is still attached, so later calls after the view has been
        // removed are no-ops.
        if (hintView != null && rootView != null && rootView.indexOfChild(hintView) != -1) {
            rootView.removeView(hintView);
            hintView = null;

            rootView.removeCallbacks(hideTask);

            // Only the spring this bar obtained is destroyed; other callers of getSpring share the
            // same process-wide spring system.
            destroySpring();
        }
    }

    private void destroySpring() {
        if (activeSpring != null) {
            activeSpring.destroy();
            activeSpring = null;
        }
    }

    private void animateIn() {
        // Destroying the previous spring stops its listener from writing to the view while the new
        // spring runs.
        destroySpring();
        com.facebook.rebound.Spring spring = SpringHelper.getSpring();
        activeSpring = spring;
        spring.addListener(new com.facebook.rebound.SimpleSpringListener() {
            @Override
            public void onSpringUpdate(com.facebook.rebound.Spring spring) {
                final float scaleY = (float) (spring.getCurrentValue());
                hintView.setScaleY(scaleY);
            }
        });
        spring.setCurrentValue(0);
        spring.setEndValue(1);
    }

    final void animateOut() {
        destroySpring();
        com.facebook.rebound.Spring spring = SpringHelper.getSpring();
        activeSpring = spring;
        spring.addListener(new com.facebook.rebound.SimpleSpringListener() {
            @Override
            public void onSpringUpdate(com.facebook.rebound.Spring spring) {
                final float scaleY = (float) (spring.getCurrentValue());
                hintView.setScaleY(scaleY);

                // Removes the bar on the first update below this threshold rather than waiting for
                // the spring to settle at exactly 0.
                if (scaleY < 0.00001f) {
                    dismiss();
                }
            }
        });
        spring.setCurrentValue(1);
        spring.setEndValue(0);
    }

    /**
     * Re-checks the activity and that the bar is still attached, because either may have changed
     * during the 1618 ms delay.
     */
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (hintView != null && rootView != null && rootView.indexOfChild(hintView) != -1) {
                animateOut();
            }
        }
    };

}
