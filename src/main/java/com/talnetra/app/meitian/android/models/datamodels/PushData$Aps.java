/*
 * Binds the aps block of a push message: an alert holding the body text, and a sound string.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class PushData$Aps {
    @JsonProperty("alert")
    public PushData$Aps$Alert alert;
    @JsonProperty("sound")
    public String sound;
}
