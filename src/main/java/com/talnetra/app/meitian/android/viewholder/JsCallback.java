package com.talnetra.app.meitian.android.viewholder;

import java.util.ArrayList;

/**
 * Js call native method can be handled by this interface.
 */
public interface JsCallback {
    /**
     * Receives non-empty image strings in page order; the list may be empty.
     */
    void onImagesReceived(ArrayList<String> images);

    void onAuthorClick();

    void onSurveyClick();

    void onExit();
}
