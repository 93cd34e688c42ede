/*
 * A TypefaceSpan that applies its own Typeface, color and text size both when text is measured and
 * when it is drawn, so layout and painting agree. When the span's typeface lacks a style that the
 * paint's existing typeface had, that style is imitated with fake bold or a skew.
 */
package com.talnetra.app.meitian.android.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class StyledTypefaceSpan extends TypefaceSpan {
    private final int color;
    private final float textSize;
    private final Typeface typeface;

    public StyledTypefaceSpan(String family, Typeface typeface, int color, float textSize) {
        super(family);
        this.typeface = typeface;
        this.color = color;
        this.textSize = textSize;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyStyle(ds, this.typeface, this.color, this.textSize);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyStyle(paint, this.typeface, this.color, this.textSize);
    }

    private static void applyStyle(Paint paint, Typeface tf, int color, float textSize) {
        Typeface old = paint.getTypeface();

        // Fake the styles of the old typeface that the new one lacks
        int oldStyle = old == null ? 0 : old.getStyle();
        // For example, an old style of BOLD_ITALIC (3) with a new ITALIC (2) typeface gives need =
        // 3 & ~2 = 1, so only fake bold is set. tf must not be null, because its style is read
        // here.
        int need = oldStyle & ~tf.getStyle();

        if ((need & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((need & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
        paint.setColor(color);
        paint.setTextSize(textSize);
    }
}
