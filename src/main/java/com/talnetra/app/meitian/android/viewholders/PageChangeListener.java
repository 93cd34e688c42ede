package com.talnetra.app.meitian.android.viewholders;

/**
 * Callback interface for the page changed event.
 */
public interface PageChangeListener {

    /**
     * index is the zero-based position of the page that became selected.
     */
    void onPageSelected(int index);

}
