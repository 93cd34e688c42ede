/*
 * Binds a crumb string and its expiry. User.isCrumbValid compares crumbExpireTime with
 * System.currentTimeMillis, so the expiry is in epoch milliseconds.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/*
"crumb: {
 "crumb": "_5"
 "expirationTime": "1457012791704"
}
*/
@JsonIgnoreProperties(ignoreUnknown = true)
public final class User$Crumb implements java.io.Serializable {

    @JsonProperty("crumb")
    public String crumb;

    @JsonProperty("expirationTime")
    public long crumbExpireTime;

}
