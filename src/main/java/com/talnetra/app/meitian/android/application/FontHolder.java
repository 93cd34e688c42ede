/*
 * Loads the DINPro number font from the app's assets once, when the class is first used, and hands
 * the same Typeface to every caller; loading needs the MeiTianApplication instance.
 */
package com.talnetra.app.meitian.android.application;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class FontHolder {

    /**
     * 加载的assets路径下的字体
     */
    private Typeface typeface;

    private static final FontHolder instance = new FontHolder();

    private FontHolder() {
        AssetManager mgr = MeiTianApplication.getInstance().getAssets();
        typeface = Typeface.createFromAsset(mgr, "fonts/DINPro-Number-Regular.ttf");
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public static FontHolder getInstance() {
        return instance;
    }
}
