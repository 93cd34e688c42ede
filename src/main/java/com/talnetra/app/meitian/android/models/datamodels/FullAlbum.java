/*
 * Jackson-bound album result that bundles the album with its image list, author and highlighted
 * title. Equality and hashing rest only on album, so the images, author and title play no part,
 * and two wrappers whose albums are both null are equal.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public final class FullAlbum {

  @JsonProperty("album")
  public Album album;

  @JsonProperty("images")
  public List<MtNetImage> imageList;

  @JsonProperty("author")
  public Author author;

  @JsonProperty("highlightedTitle")
  public String highlightedTitle;

  @Override
  public boolean equals(Object object) {
    if (this == object) return true;
    if (object == null || getClass() != object.getClass()) return false;

    FullAlbum that = (FullAlbum) object;

    return !(album != null ? !album.equals(that.album) : that.album != null);
  }

  @Override
  public int hashCode() {
    return album != null ? album.hashCode() : 0;
  }
}
