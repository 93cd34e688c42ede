/*
 * Callback for a tapped reply icon, given the comment's Entity.
 */
package com.talnetra.app.meitian.android.viewholders;

import com.talnetra.app.meitian.android.models.datamodels.Entity;

public interface ReplyClickListener {
    void onReplyClick(Entity entity);
}
