// Stand-in for Fabric / Crashlytics / Answers, not served by any registry: a share.
package com.crashlytics.android.answers;

public class ShareEvent extends PredefinedEvent<ShareEvent> {
    public ShareEvent putMethod(String method) {
        return put("method", method);
    }

    public ShareEvent putContentId(String contentId) {
        return put("contentId", contentId);
    }

    public ShareEvent putContentName(String contentName) {
        return put("contentName", contentName);
    }

    public ShareEvent putContentType(String contentType) {
        return put("contentType", contentType);
    }
}
