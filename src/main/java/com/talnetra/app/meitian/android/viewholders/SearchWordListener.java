/*
 * Receives the keyword text a user tapped in a search list.
 */
package com.talnetra.app.meitian.android.viewholders;

public interface SearchWordListener {
    void onWordSelected(String word);
}
