/*
 * Tabs of the trial landing page, selected in TrialAdapter.
 */
package com.talnetra.app.meitian.android.landingpage;

public enum TrialTab {

    REPORT,
    DETAIL,
    APPLY
}
