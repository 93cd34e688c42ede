package com.talnetra.app.meitian.android.viewholder;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

/**
 * An object can be inject to webview as a java bridge object.
 * It hosts native method, which can be called by js.
 */
public final class ArticleJsBridge {
    /**
     * Every bridge call is dropped while this is null.
     */
    private JsCallback jsCallBackListener;

    public void setJsCallBackListener(JsCallback jsCallBackListener) {
        this.jsCallBackListener = jsCallBackListener;
    }

    /**
     * Intentionally empty; only has to be callable from js.
     */
    @JavascriptInterface
    public void setBodyHeight(int height) {}

    /**
     * WebView invokes these on its own bridge thread, not the main thread, so callbacks must
     * switch threads before touching views.
     */
    @JavascriptInterface
    public void getImageList(String imageString) {
        if (!TextUtils.isEmpty(imageString)) {
            ArrayList<String> images = new ArrayList<>();
            // Entries are ';'-separated and empty ones are dropped: "a;;b;" gives [a, b]. A null
            // or empty string sends nothing, but ";;" sends an empty list.
            String[] split = imageString.split(";");
            for (String s : split) {
                if (!TextUtils.isEmpty(s)) {
                    images.add(s);
                }
            }
            if (jsCallBackListener != null) {
                jsCallBackListener.onImagesReceived(images);
            }
        }
    }

    @JavascriptInterface
    public void clickAuthor() {
        if (jsCallBackListener != null) {
            jsCallBackListener.onAuthorClick();
        }
    }

    @JavascriptInterface
    public void clickSurvey() {
        if (jsCallBackListener != null) {
            jsCallBackListener.onSurveyClick();
        }
    }

    @JavascriptInterface
    public void exit() {
        if (jsCallBackListener != null) {
            jsCallBackListener.onExit();
        }
    }
}
