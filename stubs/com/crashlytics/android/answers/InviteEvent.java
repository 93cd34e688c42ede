// Stand-in for Fabric / Crashlytics / Answers, not served by any registry: an invitation.
package com.crashlytics.android.answers;

public class InviteEvent extends PredefinedEvent<InviteEvent> {
    public InviteEvent putMethod(String method) {
        return put("method", method);
    }
}
