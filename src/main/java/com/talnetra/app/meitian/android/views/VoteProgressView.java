package com.talnetra.app.meitian.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talnetra.app.meitian.android.R;

/**
 * A two-part bar: the left part takes percent of the width, the right part the rest. The side the
 * user voted for is drawn in the main colour, the other side in its lighter shade.
 */
public class VoteProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean leftSelected;
    private int percent = 50;

    public VoteProgressView(Context context) {
        super(context);
    }

    public VoteProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftSelected(boolean leftSelected) {
        this.leftSelected = leftSelected;
        invalidate();
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int strong = getResources().getColor(R.color.main_color);
        int light = getResources().getColor(R.color.main_color_50);
        float split = getWidth() * percent / 100f;
        paint.setColor(leftSelected ? strong : light);
        canvas.drawRect(0, 0, split, getHeight(), paint);
        paint.setColor(leftSelected ? light : strong);
        canvas.drawRect(split, 0, getWidth(), getHeight(), paint);
    }
}
