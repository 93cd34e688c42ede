/*
 * Binds the object nested under "latest": the newest user, system and staff-feedback ids, plus a
 * follow publish time and a status. Keys with no field, such as currentTime in the sample, are
 * dropped.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/*
 {
	 "latest": {
		 "userNotificationId": "c90a7153e74a49dba9384a2895f7ece8",
		 "systemNotificationId": "7be23826a9004a94b21b7ecb5a818b1e",
		 "staffFeedbackId": "1f2d1081b015468881b69e80afc37eda",
		 "currentTime": 1474678359507
	 }
 }
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Latest {
    @JsonProperty("userNotificationId")
    public String userNotificationId;

    @JsonProperty("systemNotificationId")
    public String systemNotificationId;

    @JsonProperty("staffFeedbackId")
    public String staffFeedbackId;

    /**
     * This key is absent from the sample, so the field stays 0 when the server omits it.
     */
    @JsonProperty("followPublishTime")
    public long followPublishTime;

    @JsonProperty("currentStatus")
    public int currentStatus; //Ranges from 0 to 4  , 0 means initial state(late night), or daytime and weekend.

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Latest latest = (Latest) obj;

        // Equality and hashing look only at userNotificationId, so two results that differ only in
        // their system or staff ids compare equal.
        return userNotificationId != null ? userNotificationId.equals(latest.userNotificationId) : latest.userNotificationId == null;
    }

    @Override
    public int hashCode() {
        return userNotificationId != null ? userNotificationId.hashCode() : 0;
    }
}
