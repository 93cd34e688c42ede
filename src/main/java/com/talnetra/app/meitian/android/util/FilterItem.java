/*
 * Immutable pair of a filter type and its asset path, built by FilterGroup.loadGroups and read by
 * FilterGroup.createFilter.
 */
package com.talnetra.app.meitian.android.util;

public class FilterItem {

    public final String type;
    public final String content;

    public FilterItem(String type, String content) {
        this.type = type;
        this.content = content;
    }
}
