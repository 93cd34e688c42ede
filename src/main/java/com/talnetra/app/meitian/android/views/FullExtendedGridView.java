package com.talnetra.app.meitian.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView that takes the full height of all its rows, for use inside a scrolling parent.
 */
public class FullExtendedGridView extends GridView {
    public FullExtendedGridView(Context context) {
        super(context);
    }

    public FullExtendedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
