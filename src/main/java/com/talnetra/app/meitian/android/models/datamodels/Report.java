/*
 * Binds one report record with its title, summary, creation time, links and priority. Unknown keys
 * are ignored, and identity rests on reportId alone.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/*
  {
    "reportId": "1e092e29388840f886b2bb7b57d5aca1",
    "title": "title",
    "summary": "summary",
    "createdTime": 1463585753664,
    "trialId": "63df06f65e7c416b842dfd03495b95d2",
    "url": "",
    "weblink": "",
    "priority": 0
  }
  */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Report {
    @JsonProperty("reportId")
    public String reportId;
    @JsonProperty("title")
    public String title;
    @JsonProperty("summary")
    public String summary;
    @JsonProperty("createdTime")
    public long createdTime;
    /**
     * Thumbnail is absent from the sample, so it stays null there. In the sample, url and weblink
     * arrive as empty strings rather than null.
     */
    @JsonProperty("thumbnail")
    public String thumbnail;
    /**
     * Links the report back to a Trial by id; nothing in this class resolves that id.
     */
    @JsonProperty("trialId")
    public String trialId;
    @JsonProperty("weblink")
    public String weblink;
    @JsonProperty("url")
    public String url;
    @JsonProperty("priority")
    public int priority;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Report report = (Report) obj;

        // Two reports with the same reportId are equal even if their text differs, and two null
        // ids also match.
        return reportId != null ? reportId.equals(report.reportId) : report.reportId == null;
    }

    @Override
    public int hashCode() {
        return reportId != null ? reportId.hashCode() : 0;
    }
}
