/*
 * Receives the text of a hot-word tag the user tapped.
 */
package com.talnetra.app.meitian.android.viewholder;

public interface HotWordTagListener {
    void onTagSelected(String tag);
}
