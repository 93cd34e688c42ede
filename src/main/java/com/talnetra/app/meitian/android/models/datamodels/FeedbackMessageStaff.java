/*
 * Holds one staff member's profile from a feedback thread, read from JSON, and turns the avatar
 * into a sized image Uri with a bundled fallback.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import android.net.Uri;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.talnetra.app.meitian.android.utils.CommonUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class FeedbackMessageStaff {
    @JsonProperty("staffId") public String staffId;
    @JsonProperty("avatar") public String avatar;
    @JsonProperty("nickname") public String nickname;

    @JsonIgnore
    public Uri getDisplayAvatar(int width, int height) {
        Uri result;
        // A null or empty avatar maps to a fixed local res: Uri, so a missing picture still yields
        // a Uri. Otherwise the remote avatar is sized through buildThumbnailUri.
        if (TextUtils.isEmpty(avatar)) {
            result = Uri.parse("res:///2130837682");
        } else {
            result = CommonUtils.buildThumbnailUri(avatar, width, height);
        }
        return result;
    }
}
