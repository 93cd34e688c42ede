/*
 * Binds a system notification: its id, body text, optional link URL and link text, icon, numeric
 * type and creation time. Identity rests on notificationId.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/*
{
  "type":0,
  "notificationId": "7f3df60ca45a7b5403bdc7acbd317b68949c01e3",
  "contentText": "5段文字不超过20个字，超过显示省略号，不用截断，下同，可以换到周一早上显示",
  "linkText": "10段文字不超过20个字，超过显示省略号",
  "createdTime": 1426651521385
}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class SystemNotification {
    @JsonProperty("notificationId")
    public String notificationId;

    @JsonProperty("contentText")
    public String contentText;

    /**
     * LinkUrl and icon do not appear in the sample, so they stay null when omitted.
     */
    @JsonProperty("linkUrl")
    public String linkUrl;

    @JsonProperty("linkText")
    public String linkText;

    @JsonProperty("icon")
    public String icon;

    /**
     * An int code; the sample shows 0, and nothing in this class interprets it.
     */
    @JsonProperty("type")
    public int type;

    @JsonProperty("createdTime")
    public long createdTime;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        SystemNotification systemNotification = (SystemNotification) obj;

        // Notifications with equal ids are equal regardless of their text. hashCode uses the same
        // id, so hash-based sets stay consistent.
        return notificationId != null ? notificationId.equals(systemNotification.notificationId) : systemNotification.notificationId == null;
    }

    @Override
    public int hashCode() {
        return notificationId != null ? notificationId.hashCode() : 0;
    }
}
