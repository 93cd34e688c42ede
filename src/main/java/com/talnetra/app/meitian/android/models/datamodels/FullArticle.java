/*
 * Jackson-bound article result that pairs an article with its author and highlighted title.
 * Equality and hashing depend on article alone, so the same article with a different author or
 * highlight still compares equal.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public final class FullArticle {

  @JsonProperty("article")
  public Article article;

  @JsonProperty("author")
  public Author author;

  @JsonProperty("highlightedTitle")
  public String highlightedTitle;

  @Override
  public boolean equals(Object object) {
    if (this == object) return true;
    if (object == null || getClass() != object.getClass()) return false;

    FullArticle that = (FullArticle) object;

    return !(article != null ? !article.equals(that.article) : that.article != null);
  }

  @Override
  public int hashCode() {
    return article != null ? article.hashCode() : 0;
  }
}
