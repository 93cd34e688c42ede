/*
 * Starts video playback in the owning video row when its play button is tapped.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final VideoArticleViewHolder owner;

    PlayClickListener(VideoArticleViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startVideo();
    }
}
