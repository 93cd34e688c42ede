/*
 * Binds a media entry made of a MIME type and a value string. With no equals override, two
 * instances match only when they are the same object.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/*
    {
   "mimeType": "text/html",
   "value": "0602f643f08446e5bbb0501287bfa74e"
  },*/
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MtMedia {

    @JsonProperty("mimeType")
    public String mimeType;
    @JsonProperty("value")
    public String value;

}
