/*
 * Paints an upward-pointing filled triangle at the top-left of the content area, then lets
 * TextView draw the text over it. setTriangleColor stores the colour and requests a redraw. A
 * colour equal to Color.TRANSPARENT skips the triangle entirely, and that is also the starting
 * value.
 */
package com.talnetra.app.meitian.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose top edge carries a small triangle in the given colour (transparent: none).
 * The text sits below it by the view's own top padding.
 */
public class TriangleHeadTextView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int triangleColor = Color.TRANSPARENT;

    public TriangleHeadTextView(Context context) {
        super(context);
    }

    public TriangleHeadTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTriangleColor(int color) {
        triangleColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (triangleColor != Color.TRANSPARENT) {
            // The triangle scales with the text. A 20px text size gives size 12, so the triangle
            // is 12px tall and 24px wide at its base, with its apex on y=0 and its base starting
            // at the left padding.
            float size = getTextSize() * 0.6f;
            float left = getPaddingLeft();
            // The Path field is reused on every draw. Without reset, each redraw would append
            // another triangle to it.
            path.reset();
            path.moveTo(left, size);
            path.lineTo(left + size, 0);
            path.lineTo(left + size * 2, size);
            path.close();
            paint.setColor(triangleColor);
            canvas.drawPath(path, paint);
        }
        super.onDraw(canvas);
    }
}
