/*
 * Paging cursor and last refresh time of one stream, read and written under the JSON keys "next"
 * and "refresh_time"; unknown keys are ignored when reading.
 */
package com.talnetra.app.meitian.android.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
final class StreamState {

    @JsonProperty("next")
    public String nextCursor;

    @JsonProperty("refresh_time")
    public long refreshTime;
}
