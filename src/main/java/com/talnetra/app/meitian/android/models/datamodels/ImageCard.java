/*
 * Binds one image card record and ignores unknown keys. Identity rests on the card id alone.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/*
    {
      "cardId": "8397450ebc5443b78e3af91fcf0b96d8",
      "publishTime": 1464313580000,
      "summary": "summary",
      "title": "Title"
    },
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ImageCard {
    /**
     * The JSON key is cardId but the value lands in albumId. Renaming this field keeps the key as
     * long as the annotation stays.
     */
    @JsonProperty("cardId")
    public String albumId;
    @JsonProperty("publishTime")
    public long publishTime;
    @JsonProperty("summary")
    public String summary;
    @JsonProperty("thumbnail")
    public String thumbnail;
    @JsonProperty("title")
    public String title;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ImageCard shareCard = (ImageCard) obj;

        // Cards with the same id are equal even if their titles differ, and two cards with no id
        // are also equal.
        return albumId != null ? albumId.equals(shareCard.albumId) : shareCard.albumId == null;

    }

    @Override
    public int hashCode() {
        return albumId != null ? albumId.hashCode() : 0;
    }
}
