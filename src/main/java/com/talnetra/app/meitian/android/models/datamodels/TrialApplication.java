/*
 * Binds one trial application entry, pairing a FullTrial, a BenefitApplication and a User from the
 * keys trial, application and user. Equality and hashing depend only on the application object.
 * Two entries with equal applications are therefore duplicates even if their trial or user differ.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/*
"trialApplication":{
            "trial":{
                "trialId":"44d49e6c21384f4db77ff5411aa4ff87",
                "url":"",
                "thumbnail":"",
                "weblink":"",
                "title":"",
                "cover":"",
                "startApplicationTime":1468812000000,
                "stopApplicationTime":1469467200000,
                "announceWinnerTime":1468213200005,
                "submitReportDeadline":1470381600000,
                "total":0
            },
            "application":{
                "applied":true,
                "applicationId":"516ea727defa4f23ab23c9c559ecd101",
                "startApplicationTime":1468812000000,
                "stopApplicationTime":1469467200000,
                "isWinner":false,
                "resultStatus":0,
                "deliveredStatus":0,
                "comment":"test4",
                "submitReportDeadline":1470381600000,
                "amount":0,
                "finish": false
            },
            "user":{
                "nickname":"null",
                "gender":0
            }
        },
*/
@JsonIgnoreProperties(ignoreUnknown = true)
public final class TrialApplication {

    /**
     * The JSON key is trial, but the bound type is FullTrial, not the Trial model, so this
     * object's binding follows FullTrial's own annotations.
     */
    @JsonProperty("trial")
    public FullTrial fullTrial;
    @JsonProperty("application")
    public BenefitApplication application;
    /**
     * In the sample this user has no userId, so the bound User's userId is null, and its equals
     * matches other users that have no id.
     */
    @JsonProperty("user")
    public User user;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        TrialApplication trialApplication = (TrialApplication) obj;

        // Delegates to BenefitApplication.equals; when both applications are null, the entries are
        // equal.
        return application != null ? application.equals(trialApplication.application) : trialApplication.application == null;
    }

    @Override
    public int hashCode() {
        return application != null ? application.hashCode() : 0;
    }
}
