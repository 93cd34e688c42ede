/*
 * Jackson-bound wrapper that ties the topic under the "feature" key to its author and highlighted
 * title. It keeps identity-based equality.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public final class FullFeatureTopic {

  @JsonProperty("feature")
  public FeatureTopic featureTopic;

  @JsonProperty("author")
  public Author author;

  @JsonProperty("highlightedTitle")
  public String highlightedTitle;
}
