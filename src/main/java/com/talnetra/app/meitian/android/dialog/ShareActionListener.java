package com.talnetra.app.meitian.android.dialog;

/**
 * Receives the target picked in a SharePanel.
 */
public interface ShareActionListener {
    void onShareWeibo();

    void onShareWechat();

    void onShareWechatTimeline();

    void onShareQQ();

    void onShareQzone();
}
