// Stand-in for Fabric / Crashlytics / Answers, not served by any registry: a content view.
package com.crashlytics.android.answers;

public class ContentViewEvent extends PredefinedEvent<ContentViewEvent> {
    public ContentViewEvent putContentId(String contentId) {
        return put("contentId", contentId);
    }

    public ContentViewEvent putContentName(String contentName) {
        return put("contentName", contentName);
    }

    public ContentViewEvent putContentType(String contentType) {
        return put("contentType", contentType);
    }
}
