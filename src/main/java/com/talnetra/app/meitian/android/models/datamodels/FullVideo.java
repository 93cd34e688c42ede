/*
 * Jackson-bound video result that pairs a video with its author and highlighted title. Equality
 * and hashing depend on video alone, so the author and title never affect matching.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public final class FullVideo {

  @JsonProperty("video")
  public Video video;

  @JsonProperty("author")
  public Author author;

  @JsonProperty("highlightedTitle")
  public String highlightedTitle;

  @Override
  public boolean equals(Object object) {
    if (this == object) return true;
    if (object == null || getClass() != object.getClass()) return false;

    FullVideo that = (FullVideo) object;

    return !(video != null ? !video.equals(that.video) : that.video != null);
  }

  @Override
  public int hashCode() {
    return video != null ? video.hashCode() : 0;
  }
}
