/*
 * Paging token and last refresh time of one EntityFeed, read and written as JSON keys next and
 * refresh_time, with unknown keys ignored.
 */
package com.talnetra.app.meitian.android.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
final class FeedState {

    @JsonProperty("next")
    public String next;

    @JsonProperty("refresh_time")
    public long refreshTime;

}
