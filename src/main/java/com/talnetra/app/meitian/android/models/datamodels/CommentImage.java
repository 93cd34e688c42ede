/*
 * One image entry from a comment's media list; Comment.getImageList keeps it only when both URLs
 * are non-empty.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentImage {

    @JsonProperty("thumbnailUrl")
    public String thumbnailUrl;

    @JsonProperty("originalUrl")
    public String originalUrl;

}
