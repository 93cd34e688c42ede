package com.talnetra.app.meitian.android.viewholder;

/**
 * A interface to listen page selection changing.
 */
public interface PageSelectListener {

    /**
     * Triggered when page selected.
     *
     * @param position the selected page's position.
     */
    void onPageSelected(int position);
}
