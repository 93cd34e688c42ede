/*
 * Jackson-bound feature topic that skips unknown JSON keys and fills each public field from the
 * key named in its annotation. Equality and hashing use only featureId, so two topics with the
 * same id but different titles, counts or times compare equal.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public final class FeatureTopic {

  @JsonProperty("featureId")
  public String featureId;

  @JsonProperty("title")
  public String title;

  @JsonProperty("summary")
  public String summary;

  @JsonProperty("thumbnail")
  public String thumbnail;

  @JsonProperty("weblink")
  public String weblink;

  @JsonProperty("count")
  public int count;

  @JsonProperty("publishTime")
  public long publishTime;

  @Override
  public boolean equals(Object object) {
    if (this == object) return true;
    if (object == null || getClass() != object.getClass()) return false;

    FeatureTopic that = (FeatureTopic) object;

    // Two null ids count as equal, and a null id never equals a non-null one, matching hashCode's
    // 0 for null.
    return !(featureId != null ? !featureId.equals(that.featureId) : that.featureId != null);
  }

  @Override
  public int hashCode() {
    return featureId != null ? featureId.hashCode() : 0;
  }
}
