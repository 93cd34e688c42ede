/*
 * Jackson-bound feedback entry that pairs the feedback text and its modification time with the
 * staff member who handled it. Both nested types also skip unknown JSON keys, so extra server
 * fields do no harm.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import android.net.Uri;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.talnetra.app.meitian.android.util.CommonUtils;

@JsonIgnoreProperties(ignoreUnknown=true)
public final class FeedbackMessage {

  @JsonProperty("feedback")
  public FeedbackMeta feedback;

  @JsonProperty("staff")
  public Staff staff;

  @JsonIgnoreProperties(ignoreUnknown=true)
  public static final class FeedbackMeta {

    @JsonProperty("content")
    public String content;

    @JsonProperty("modifiedTime")
    public long modifiedTime;

  }

  @JsonIgnoreProperties(ignoreUnknown=true)
  public static final class Staff {

    @JsonProperty("staffId")
    public String staffId;

    @JsonProperty("nickname")
    public String nickname;

    @JsonProperty("avatar")
    public String avatar;

    /**
     * Returns the bundled resource URI when avatar is null or empty. Otherwise it passes the
     * avatar string and the requested width and height to CommonUtils.buildThumbnailUri, which
     * decides the sizing. The annotation keeps this helper out of JSON binding.
     */
    @JsonIgnore
    public Uri getDisplayAvatar(int width, int height) {
      // Falls back to a bundled drawable resource when no avatar is set
      return TextUtils.isEmpty(avatar) ? Uri.parse("res:///2130837702")
          : CommonUtils.buildThumbnailUri(avatar, width, height);
    }
  }

}
