/*
 * Binds a trial offer: its id, links, images, title, spec, a total, application and reporting
 * times, and a list of templates. Identity rests on trialId alone.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/*
"trial": {
                "trialId": "7cbbdfc151f846058fdd9e7c3ca9decb",
                "weblink": "",
                "title": "试用的title",
                "startApplicationTime": 100,
                "stopApplicationTime": 101,
                "announceWinnerTime": 103,
                "submitReportDeadline": 104,
                "total": 2,
                "templates": [
                    "<h1>撒打算</h1>",
                    "<h2>大师傅</h2>sdf"
                ]
            },
*/
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Trial {
    @JsonProperty("trialId")
    public String trialId;
    @JsonProperty("url")
    public String url;
    @JsonProperty("thumbnail")
    public String thumbnail;
    @JsonProperty("cover")
    public String cover;
    @JsonProperty("weblink")
    public String weblink;
    @JsonProperty("title")
    public String title;
    @JsonProperty("spec")
    public String spec;
    @JsonProperty("total")
    public int total;
    /**
     * The four times are longs. In the sample they are 100, 101, 103 and 104, in the order start,
     * stop, announce and report deadline.
     */
    @JsonProperty("startApplicationTime")
    public long startApplicationTime;
    @JsonProperty("stopApplicationTime")
    public long stopApplicationTime;
    @JsonProperty("announceWinnerTime")
    public long announceWinnerTime;
    @JsonProperty("submitReportDeadline")
    public long submitReportDeadline;
    /**
     * Null when the key is absent; in the sample, each entry is an HTML fragment string.
     */
    @JsonProperty("templates")
    public List<String> templates;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Trial Trial = (Trial) obj;

        // A trial equals any other with the same trialId, whatever its title or times. hashCode
        // uses the same id, so set and map lookups agree.
        return trialId != null ? trialId.equals(Trial.trialId) : Trial.trialId == null;

    }

    @Override
    public int hashCode() {
        return trialId != null ? trialId.hashCode() : 0;
    }
}
