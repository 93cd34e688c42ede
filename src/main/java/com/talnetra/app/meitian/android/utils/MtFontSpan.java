/*
 * Text span that sets a given typeface, colour and size on the paint, both when text is measured
 * and when it is drawn. If the paint's previous typeface was bold or italic and the new one lacks
 * that style, the span imitates it with fake bold or a skew.
 */
package com.talnetra.app.meitian.android.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class MtFontSpan extends TypefaceSpan {
    private final Typeface typeface;
    private final int color;
    private final float textSize;

    public MtFontSpan(String family, Typeface type,int color,float textSize) {
        super(family);
        typeface = type;
        this.color=color;
        this.textSize = textSize;
    }

    private static void applyTextStyle(Paint paint, Typeface tf, int color, float size) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        // Finds styles that the old typeface had and the new one lacks. For example, old
        // BOLD_ITALIC (3) with a new BOLD (1) gives 3 & ~1 = 2, so only italic is faked. tf must
        // be non-null.
        int fakeStyle = oldStyle & ~tf.getStyle();

        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
        paint.setColor(color);
        paint.setTextSize(size);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTextStyle(ds, typeface,color,textSize);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTextStyle(paint, typeface,color,textSize);
    }
}
