package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are skipped, so extra server fields don't break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Author {
    @JsonProperty("authorId") public String authorId;
    @JsonProperty("name") public String authorName;
    @JsonProperty("avatar") public String avatarUrl;
    @JsonProperty("image") public String imageUrl;
    @JsonProperty("introduction") public String introduction;
    @JsonProperty("contactId") public String contactId;
    @JsonProperty("contactSource") public String contactSource;
    @JsonProperty("contactType") public int contactType;
    @JsonProperty("gender") public int gender;
    @JsonProperty("serviceParam") public String serviceParam;
    @JsonProperty("serviceType") public int serviceType;
    @JsonProperty("signed") public int signed;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Author author = (Author) o;

        if (authorId != null ? !authorId.equals(author.authorId) : author.authorId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes only authorId to stay consistent with equals; a null id hashes to 0.
        return authorId != null ? authorId.hashCode() : 0;
    }
}
