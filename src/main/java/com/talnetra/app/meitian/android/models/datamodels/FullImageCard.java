/*
 * Jackson-bound image card that is read from the "card" key and paired with its author. Equality
 * and hashing use only imageCard, so author differences are ignored, and null cards are equal to
 * each other.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public final class FullImageCard {

  @JsonProperty("card")
  public ImageCard imageCard;

  @JsonProperty("author")
  public Author author;

  @Override
  public boolean equals(Object object) {
    if (this == object) return true;
    if (object == null || getClass() != object.getClass()) return false;

    FullImageCard that = (FullImageCard) object;

    return !(imageCard != null ? !imageCard.equals(that.imageCard) : that.imageCard != null);
  }

  @Override
  public int hashCode() {
    return imageCard != null ? imageCard.hashCode() : 0;
  }
}
