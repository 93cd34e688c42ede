/*
 * Binds the top level of a push message: the aps block, plus a payload kept as an unparsed string.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class PushData {
    @JsonProperty("aps")
    public PushData$Aps aps;
    @JsonProperty("payload")
    public String payload;
}
