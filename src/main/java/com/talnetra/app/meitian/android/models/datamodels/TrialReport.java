package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/*
"report": {
                "trialId": "63df06f65e7c416b842dfd03495b95d2",
                "report": {
                    "reportId": "123",
                    "title": "This is a title for trial report",
                    "summary": "This is a summary for trial report",
                    "createdTime": 111
                },
                "user": {
                    "userId": "111",
                    "nickname": "null",
                    "loginNickname": "",
                    "gender": 2,
                    "loginGender": 0
                }
            }
*/
@JsonIgnoreProperties(ignoreUnknown = true)
public final class TrialReport {
    /**
     * The sample has trialId beside report; having no field here, it is dropped by ignoreUnknown.
     */
    @JsonProperty("report")
    public Report report;
    @JsonProperty("user")
    public User user;

    /**
     * Equality delegates to Report, so entries compare by reportId and user is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        TrialReport trialReport = (TrialReport) obj;

        return report != null ? report.equals(trialReport.report) : trialReport.report == null;
    }

    @Override
    public int hashCode() {
        return report != null ? report.hashCode() : 0;
    }
}
