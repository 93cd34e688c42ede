/*
 * Pairs an Author with a flag and an article read from JSON, plus one local boolean that is not
 * mapped to JSON. Identity is delegated to the wrapped Author.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class FullAuthor {
    @JsonProperty("author") public Author author;
    @JsonProperty("latest") public boolean isLatest;
    @JsonProperty("article") public FullArticle article;
    /**
     * Not mapped to JSON, so it is false after deserialization unless code assigns it.
     */
    @JsonIgnore public boolean isRight;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FullAuthor that = (FullAuthor) o;

        // Delegates to Author.equals, so two entries match on the author's authorId alone.
        // isLatest, article and isRight are not compared.
        return author != null ? author.equals(that.author) : that.author == null;
    }

    @Override
    public int hashCode() {
        return author != null ? author.hashCode() : 0;
    }
}
