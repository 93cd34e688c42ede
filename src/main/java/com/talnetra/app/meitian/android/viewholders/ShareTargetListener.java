/*
 * Receives the share channel picked by a tap in ShareButtonsHolder.
 */
package com.talnetra.app.meitian.android.viewholders;

import com.talnetra.app.meitian.android.share.ShareChannel;

public interface ShareTargetListener {
    void onShare(ShareChannel channel);
}
