package com.talnetra.app.meitian.android.share;

/**
 * The five share targets, one enum for the whole app.
 */
public enum ShareChannel {
    WEIBO, WECHAT, WECHAT_TIMELINE, QQ, QZONE
}
