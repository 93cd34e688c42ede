/*
 * Jackson-bound holder for one video item, filled from JSON where unknown keys are ignored and the
 * "weblink" key fills webLink. Identity rests on videoId alone, so equals and hashCode agree and
 * list or set lookups match videos by id only.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class Video {
    @JsonProperty("videoId")
    public String videoId;

    @JsonProperty("title")
    public String title;

    @JsonProperty("summary")
    public String summary;

    @JsonProperty("thumbnail")
    public String thumbnail;

    @JsonProperty("width")
    public int width;

    @JsonProperty("height")
    public int height;

    @JsonProperty("duration")
    public int duration;

    @JsonProperty("weblink")
    public String webLink;

    @JsonProperty("publishTime")
    public long publishTime;

    @JsonProperty("mp4Url")
    public String mp4Url;

    @JsonProperty("hlsUrl")
    public String hlsUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Video video = (Video) o;

        // Only videoId is compared, so two videos with different titles or URLs are equal if their
        // ids match, and two videos with null ids are also equal.
        if (videoId != null ? !videoId.equals(video.videoId) : video.videoId != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals; a null id hashes to 0.
        return videoId != null ? videoId.hashCode() : 0;
    }
}
