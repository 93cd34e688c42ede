/*
 * Binds a record's counters: likes, dislikes, reads, favorites, applications, comments and shares.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/*

 "stats": {
            "like": 1,
            "dislike": 1,
            "read": 122,
            "favorite": 1,
            "apply": 1,
            "comment": 1,
            "share": 1
        }
*/
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Stats {
    /**
     * The JSON keys are short, such as "like", while the fields add a Num suffix. A key missing
     * from the payload leaves its counter at 0.
     */
    @JsonProperty("like")
    public int likeNum;
    @JsonProperty("dislike")
    public int dislikeNum;
    @JsonProperty("read")
    public int readNum;
    @JsonProperty("favorite")
    public int favoriteNum;
    @JsonProperty("apply")
    public int applyNum;
    @JsonProperty("comment")
    public int commentNum;
    @JsonProperty("share")
    public int shareNum;
}
