/*
 * Binds one image's URL, format, pixel size, type code and description. Identity rests on url
 * alone.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/*
  {
      "format": "PNG",
      "width": 672,
      "height": 584,
      "type": 11,
      "description": ""
    },
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MtNetImage {
    /**
     * The sample has no url, so such payloads leave it null. All url-less images then compare
     * equal and hash to 0.
     */
    @JsonProperty("url")
    public String url;
    @JsonProperty("format")
    public String format;
    @JsonProperty("width")
    public int width;
    /**
     * Width and height are ints, so a missing key yields 0 rather than null.
     */
    @JsonProperty("height")
    public int height;
    @JsonProperty("type")
    public int type;
    @JsonProperty("description")
    public String description;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        MtNetImage mtNetImage = (MtNetImage) obj;

        return url != null ? url.equals(mtNetImage.url) : mtNetImage.url == null;

    }

    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }
}
