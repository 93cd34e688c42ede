/*
 * Binds an upload token and its expiry. The sample sends expirationTime quoted, and Jackson's
 * default coercion turns it into a long.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/*
{
    "token": "TOKEN_BY_CDN",
    "expirationTime": "1457012791704"
}
*/
@JsonIgnoreProperties(ignoreUnknown = true)
public final class UploadToken {
    @JsonProperty("token")
    public String token;

    @JsonProperty("expirationTime")
    public long expirationTime;
}
