/*
 * Loads a digit typeface from the app's assets once, when the singleton is created, and hands the
 * same Typeface to every caller. MeiTianApplication.getInstance must already be set before first
 * use.
 */
package com.talnetra.app.meitian.android.application;

import android.graphics.Typeface;

public class FontManager {

    private Typeface typeface;

    private static final FontManager INSTANCE = new FontManager();

    private FontManager() {
        typeface = Typeface.createFromAsset(MeiTianApplication.getInstance().getAssets(), "fonts/DINPro-Number-Regular.ttf");
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public static FontManager getInstance(){
        return INSTANCE;
    }

}
