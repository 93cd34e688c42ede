// Stand-in for Fabric / Crashlytics / Answers, not served by any registry: a search.
package com.crashlytics.android.answers;

public class SearchEvent extends PredefinedEvent<SearchEvent> {
    public SearchEvent putQuery(String query) {
        return put("query", query);
    }
}
