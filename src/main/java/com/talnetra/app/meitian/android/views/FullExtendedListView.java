package com.talnetra.app.meitian.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that takes the full height of all its items, for use inside a scrolling parent.
 */
public class FullExtendedListView extends ListView {
    public FullExtendedListView(Context context) {
        super(context);
    }

    public FullExtendedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
