// Stand-in for Fabric / Crashlytics / Answers, not served by any registry: Answers, which records the events it is given.
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    private final List<AnswersEvent> events = new ArrayList<AnswersEvent>();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        record(event);
    }

    public void logShare(ShareEvent event) {
        record(event);
    }

    public void logInvite(InviteEvent event) {
        record(event);
    }

    public void logSearch(SearchEvent event) {
        record(event);
    }

    public void logContentView(ContentViewEvent event) {
        record(event);
    }

    /**
     * Keeps events in memory and writes them to logcat; the real Answers kit uploads them instead.
     */
    private synchronized void record(AnswersEvent event) {
        events.add(event);
        Log.d("Answers", String.valueOf(event));
    }
}
