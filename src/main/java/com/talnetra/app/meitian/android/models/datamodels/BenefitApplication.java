/*
 * Jackson-mapped benefit application record; equality and hashing use applicationId only.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class BenefitApplication {
    @JsonProperty("applicationId")
    public String applicationId;

    @JsonProperty("declaration")
    public String declaration;

    @JsonProperty("state")
    public int state;

    @JsonProperty("createdTime")
    public long createdTime;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        BenefitApplication that = (BenefitApplication) obj;

        // Other fields are ignored, so records with the same id are equal even if state differs;
        // two null ids are also equal.
        if (applicationId != null ? !applicationId.equals(that.applicationId) : that.applicationId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return applicationId != null ? applicationId.hashCode() : 0;
    }
}
