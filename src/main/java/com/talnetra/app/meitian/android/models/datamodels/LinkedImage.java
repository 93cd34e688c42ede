/*
 * Holds an image URL, a link uri and pixel dimensions read from JSON. Entity.getThumbnailImage
 * uses image as the thumbnail for LINKED_IMAGE items.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class LinkedImage {
    @JsonProperty("image") public String image;
    @JsonProperty("uri") public String uri;
    @JsonProperty("width") public int width;
    @JsonProperty("height") public int height;
}
