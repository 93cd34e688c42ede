/*
 * Jackson-bound holder for a two-option vote, filled from JSON where unknown keys are ignored and
 * the "weblink" key fills webLink. Equality and hashing use voteId alone.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class Vote {
    @JsonProperty("voteId")
    public String voteId;

    @JsonProperty("title")
    public String title;

    @JsonProperty("summary")
    public String summary;

    @JsonProperty("option0")
    public String option0;

    @JsonProperty("option1")
    public String option1;

    @JsonProperty("weblink")
    public String webLink;

    @JsonProperty("publishTime")
    public long publishTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Vote vote = (Vote) o;

        // Other fields are ignored here, and two votes whose ids are both null count as equal.
        if (voteId != null ? !voteId.equals(vote.voteId) : vote.voteId != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, matching equals.
        return voteId != null ? voteId.hashCode() : 0;
    }
}
