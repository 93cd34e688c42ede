package com.talnetra.app.meitian.android.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Puts a red dot in the top right corner of a layout.
 */
public class BadgeHelper {
    /**
     * size, top and right are in dp; returns the dot's view.
     */
    public static View addBadge(Context context, RelativeLayout target, int size, int top, int right) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        View badge = new View(context);
        badge.setBackground(dot);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (size * density + 0.5f), (int) (size * density + 0.5f));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = (int) (top * density + 0.5f);
        params.rightMargin = (int) (right * density + 0.5f);
        target.addView(badge, params);
        return badge;
    }
}
