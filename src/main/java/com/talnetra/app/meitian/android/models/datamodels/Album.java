/*
 * Jackson-mapped album summary, with unknown JSON fields ignored; identity rests on albumId alone.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class Album {
    @JsonProperty("albumId")
    public String albumId;

    @JsonProperty("thumbnail")
    public String thumbnail;

    @JsonProperty("title")
    public String title;

    @JsonProperty("summary")
    public String summary;

    @JsonProperty("publishTime")
    public long publishTime;

    @JsonProperty("weblink")
    public String webLink;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        Album album = (Album) obj;

        // Only albumId is compared. Two albums with the same id but different titles are equal,
        // and two with null ids are equal too.
        if (albumId != null ? !albumId.equals(album.albumId) : album.albumId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0.
        return albumId != null ? albumId.hashCode() : 0;
    }
}
