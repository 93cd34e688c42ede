/*
 * Draws count dots across the view, one per equal-width cell, with the focused one larger and
 * opaque. Focus stays in 0..count-1 through clamping in setCount and modular stepping in the move
 * methods.
 */
package com.talnetra.app.meitian.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots: one dot a page, the focused one filled. moveToRight/moveToLeft step the focus,
 * wrapping round at either end.
 */
public class RubberIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int focus;

    public RubberIndicator(Context context) {
        super(context);
    }

    public RubberIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        setCount(count, 0);
    }

    public void setCount(int count, int focus) {
        this.count = count;
        // For example, with count 3, focus 5 becomes 2 and -1 becomes 0; a count of 0 or less
        // forces 0.
        this.focus = count > 0 ? Math.min(Math.max(focus, 0), count - 1) : 0;
        invalidate();
    }

    public void moveToRight() {
        if (count > 0) {
            focus = (focus + 1) % count;
            invalidate();
        }
    }

    public void moveToLeft() {
        if (count > 0) {
            // Adding count keeps the result non-negative, because Java's % keeps the sign: with
            // focus 0 of 3, (0 - 1 + 3) % 3 = 2.
            focus = (focus - 1 + count) % count;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        // For example, width 300, height 40 and count 3 give cells of 100, radius min(100, 40) / 4
        // = 10, a focused radius of 14, and centres at 50, 150 and 250.
        float cell = (float) getWidth() / count;
        float radius = Math.min(cell, getHeight()) / 4f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Unfocused dots are translucent white.
            paint.setColor(i == focus ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(cell * i + cell / 2f, cy, i == focus ? radius * 1.4f : radius, paint);
        }
    }
}
