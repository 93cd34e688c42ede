/*
 * Maps each login channel to its wire name and to a localized display name. The display name is
 * read from the app's string resources while the enum loads, so the enum can first be used only
 * once MeiTianApplication.getInstance() can serve getString.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;

public enum LoginType {

    /**
     * User.getDisplayName matches ordinals 1 to 4 against User.loginType, so reordering the
     * constants changes how users are labeled.
     */
    BLANK("anonymous"),
    WECHAT("wechat"),
    WEIBO("weibo"),
    QQ("qq"),
    SMS("sms"),
    UNKNOWN("unknown");

    public final String name;
    public final String displayName;

    LoginType(String name) {
        this.name = name;
        // Switch on the ordinal: the constants are still being built here
        switch (ordinal()) {
            case 1: // WECHAT
                displayName = MeiTianApplication.getInstance().getString(R.string.user_type_wechat);
                break;
            case 2: // WEIBO
                displayName = MeiTianApplication.getInstance().getString(R.string.user_type_weibo);
                break;
            case 3: // QQ
                displayName = MeiTianApplication.getInstance().getString(R.string.user_type_qq);
                break;
            case 4: // SMS
                displayName = MeiTianApplication.getInstance().getString(R.string.user_type_sms);
                break;
            // BLANK (ordinal 0) and UNKNOWN (ordinal 5) both land here and share the unknown-type
            // text.
            default:
                displayName = MeiTianApplication.getInstance().getString(R.string.user_type_unknown);
                break;
        }
    }
}
