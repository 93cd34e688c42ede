/*
 * Forwards one tag's text to the hot-words holder's listener, which is read at tap time; with no
 * listener the tap is ignored.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.view.View;

final class TagClickListener implements View.OnClickListener {
    final HotWordsViewHolder outer;
    final String tag;

    TagClickListener(HotWordsViewHolder outer, String tag) {
        this.outer = outer;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        if (outer.listener != null) {
            outer.listener.onTagSelected(tag);
        }
    }
}
