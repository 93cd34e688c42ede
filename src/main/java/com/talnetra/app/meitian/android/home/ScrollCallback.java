/*
 * Lets an outside owner receive the scroll events that StreamFragment and TrialHolder forward from
 * their lists.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.RecyclerView;

public interface ScrollCallback {
    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onScrollStateChanged(RecyclerView recyclerView, int newState);
}
