/*
 * Maps channel kinds to the integer codes stored in Channel.type. Code compares intValue rather
 * than ordinal, so changing a number changes which channels match.
 */
package com.talnetra.app.meitian.android.models.datamodels;

public enum ChannelType {
    // 个人化推荐频道
    RECOMMENDATION(10),
    SALE(40),
    ACTIVITY(50),
    ENTITIES(100),
    WEBVIEW(110),
    LOCAL_CHANNEL_TRIAL(800),
    LOCAL_CHANNEL_SALE(810),
    LOCAL_CHANNEL_VIDEO(820),
    LOCAL_CHANNEL_MANAGEMENT(900);

    public final int intValue;

    ChannelType(int intValue) {
        this.intValue = intValue;
    }
}
