/*
 * Cuts a transparent rounded hole out of everything the view draws. draw() paints the background
 * and content into an offscreen layer, erases the hole there with a CLEAR-mode paint, then
 * composites the result. Until highlight() is first called, hole is null and nothing is cut out.
 */
package com.talnetra.app.meitian.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws its background everywhere except a rounded hole over the highlighted rectangle.
 */
public class SpotlightView extends View {
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF hole;
    private float cornerRadius;

    public SpotlightView(Context context) {
        this(context, null);
    }

    public SpotlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR sets every pixel the round rect covers to fully transparent instead of painting a
        // colour over it.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void highlight(RectF rect, float cornerRadius) {
        // A copy is kept, so later changes the caller makes to its own RectF do not move the hole.
        hole = new RectF(rect);
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer limits the CLEAR erase to this view's own pixels. Without it, the
        // hole would also wipe whatever the parent had already drawn underneath.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.draw(canvas);
        if (hole != null) {
            canvas.drawRoundRect(hole, cornerRadius, cornerRadius, clearPaint);
        }
        // Restoring composites the layer, with its hole, back onto the real canvas.
        canvas.restoreToCount(save);
    }
}
