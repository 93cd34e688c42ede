/*
 * Exercises the trial request classes end to end against the test backend, which is started before
 * each test. After an SMS sign-in and a crumb fetch, the test looks for a trial whose state is 0
 * and snapshots the trial stats. It then applies for that trial and reports on it. Each request
 * hands its response to a Calls object, whose await() result carries data and success. The closing
 * checks compare the state flags and the stats counters with the snapshot.
 */
package com.talnetra.app.meitian.android.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.TestBackend;
import com.talnetra.app.meitian.android.api.account.CrumbRequest;
import com.talnetra.app.meitian.android.applytrial.TrialItem;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.UserSessionTest;
import com.talnetra.app.meitian.android.models.datamodels.ApplyTrialTable;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.User$Crumb;
import com.talnetra.app.meitian.android.network.Calls;
import com.talnetra.app.meitian.android.network.trial.application.TrialApplicationStateRequest;
import com.talnetra.app.meitian.android.network.trial.application.TrialStatsRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** A signed-in user applies for a trial, reports on it, and sees both in the trial state and stats. */
@RunWith(RobolectricTestRunner.class)
public class TrialRequestsTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @Test
    public void applicationAndReportShowInTrialStateAndStats() throws Exception {
        UserSessionTest.signInBySms("13800000003");
        Calls<User$Crumb> crumb = new Calls<>();
        CrumbRequest.fetchCrumb(crumb);
        // The crumb is placed on the current user before any trial request is made.
        UserSession.getCurrentUser().crumb = crumb.await().data;

        String trial = null;
        // Tries tri001, tri002 and so on, from String.format("tri%03d", i), until the backend
        // reports state 0. The loop has no upper bound, so it keeps going as long as every id has
        // a nonzero state.
        for (int i = 1; trial == null; i++) {
            Calls<Integer> before = new Calls<>();
            TrialApplicationStateRequest.fetchApplicationState(String.format("tri%03d", i), before);
            trial = before.await().data == 0 ? String.format("tri%03d", i) : null;
        }
        Calls<JsonNode> statsBefore = new Calls<>();
        TrialStatsRequest.fetchTrialStats(statsBefore);
        // Awaited here so that statsBefore.data is filled for the comparison after the report.
        statsBefore.await();

        ApplyTrialTable form = new ApplyTrialTable();
        form.name = "豆豆";
        form.phoneNumber = "13800000003";
        form.province = "上海";
        form.city = "上海";
        form.address = "长宁路1号";
        form.declaration = "想试试";
        form.yearOfBirth = 1990;
        Calls<Entity> applied = new Calls<>();
        TrialApplyRequest.applyForTrial(form, null, trial, applied);
        assertTrue(applied.await().success);

        TrialItem step = new TrialItem();
        step.text = "做工很好";
        Calls<Entity> reported = new Calls<>();
        TrialReportRequest.submitTrialReport("用了七天", Collections.singletonList(step), null, trial, reported);
        assertTrue(reported.await().success);

        Calls<Integer> state = new Calls<>();
        TrialApplicationStateRequest.fetchApplicationState(trial, state);
        // Masks the state with 1 | 4 = 5, so both bits must be set and the others are ignored. A
        // state of 7 gives 7 & 5 = 5 and passes; a state of 1 gives 1 & 5 = 1 and fails.
        assertEquals(1 | 4, state.await().data & (1 | 4));
        Calls<JsonNode> stats = new Calls<>();
        TrialStatsRequest.fetchTrialStats(stats);
        // Expects exactly one more application than the snapshot, so no other application may
        // reach the backend between the two stats calls.
        assertEquals(statsBefore.data.get("applied").asInt() + 1, stats.await().data.get("applied").asInt());
        // stats.data can be read directly because the await on the line above has already
        // completed that call.
        assertEquals(statsBefore.data.get("submitted").asInt() + 1, stats.data.get("submitted").asInt());
        // Ends the session opened by signInBySms; it is reached only when every assertion above
        // passes.
        UserSession.getInstance().logout();
    }
}
