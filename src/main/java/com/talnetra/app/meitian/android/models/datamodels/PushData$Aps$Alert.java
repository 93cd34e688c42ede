/*
 * Binds the alert object inside a push message's aps block and keeps only its body text.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class PushData$Aps$Alert {
    @JsonProperty("body")
    public String body;
}
