/*
 * Holds a province list and a map from each province name to its cities. Index lookups go through
 * the list and name lookups go through the map.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProvinceData {
    @JsonProperty("flag")
    public boolean flag =false;
    @JsonProperty("province")
    public List<String> province = new ArrayList<>();
    @JsonProperty("cities")
    public HashMap<String, List<String>> cities = new HashMap<>();

    public List<String> getProvince() {
        return province;
    }

    public String getProvince(int position) {
        return province.get(position);
    }

    /**
     * Returns null when the name is not a key in the map.
     */
    public List<String> getCityList(String province) {
        return cities.get(province);
    }

    /**
     * Throws IndexOutOfBoundsException for a bad position, and returns null if the name at that
     * position has no map entry.
     */
    public List<String> getCityList(int position) {
        return cities.get(province.get(position));
    }
}
