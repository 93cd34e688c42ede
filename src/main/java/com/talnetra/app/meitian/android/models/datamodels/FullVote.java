/*
 * Binds a JSON record holding a Vote, its highlighted title and its Author, and ignores unknown
 * keys. Equality and hashing depend only on the nested vote, so two records with equal Votes count
 * as duplicates even when their titles or authors differ.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class FullVote {
    @JsonProperty("vote")
    public Vote vote;
    @JsonProperty("highlightedTitle")
    public String highlightedTitle;
    @JsonProperty("author")
    public Author author;


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        FullVote fullVote = (FullVote) obj;

        return vote != null ? vote.equals(fullVote.vote) : fullVote.vote == null;

    }

    @Override
    public int hashCode() {
        return vote != null ? vote.hashCode() : 0;
    }
}
