/*
 * Jackson-bound comment that holds its writing user and, through repliedComment, the comment it
 * answers. That reply nests as another FullComment, so replies can chain. Equality and hashing use
 * only comment.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public final class FullComment {

  @JsonProperty("comment")
  public Comment comment;

  @JsonProperty("repliedComment")
  public FullComment repliedComment;

  @JsonProperty("user")
  public User user;

  @Override
  public boolean equals(Object object) {
    if (this == object) return true;
    if (object == null || getClass() != object.getClass()) return false;

    FullComment that = (FullComment) object;

    return !(comment != null ? !comment.equals(that.comment) : that.comment != null);
  }

  @Override
  public int hashCode() {
    return comment != null ? comment.hashCode() : 0;
  }
}
