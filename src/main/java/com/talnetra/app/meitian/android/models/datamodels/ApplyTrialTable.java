/*
 * Trial application form data with fixed JSON property names; unknown fields are ignored on read.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplyTrialTable {
    //基本资料
    @JsonProperty("name")
    public String name;

    /**
     * Defaults to 1 when the field is never set or absent from the JSON.
     */
    @JsonProperty("gender")
    public byte gender = 1;

    /**
     * Boxed, so a missing year stays null rather than 0.
     */
    @JsonProperty("yearOfBirth")
    public Integer yearOfBirth;

    @JsonProperty("phoneNumber")
    public String phoneNumber;

    @JsonProperty("province")
    public String province;

    @JsonProperty("city")
    public String city;

    @JsonProperty("address")
    public String address;

    @JsonProperty("declaration")
    public String declaration;

}
