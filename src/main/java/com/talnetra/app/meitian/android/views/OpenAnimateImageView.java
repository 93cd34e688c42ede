package com.talnetra.app.meitian.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image a row shows in place of itself for its open animation (a snapshot set by the row).
 */
public class OpenAnimateImageView extends ImageView {
    public OpenAnimateImageView(Context context) {
        super(context);
    }

    public OpenAnimateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
