/*
 * Shows a titled screen for all trial reports, with the right header label hidden. The layout's
 * list view is handed to a new LandingPageHolder, which is built once and never stored. Back
 * navigation, from the header button or the system key, opens a sliding menu. The page is tracked
 * for analytics between onResume and onPause.
 */
package com.talnetra.app.meitian.android.landingpage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.util.SlidingMenus;

public class AllTrialReportActivity extends OverlayActivity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_trial_report_page);
        // The menu must exist before any back press, because onBackPressed calls it with no null
        // check.
        slidingMenu = SlidingMenus.createSlidingMenu(this, null);
        TextView titleTxv = (TextView) findViewById(R.id.txv_title);
        titleTxv.setText(R.string.all_trial_report);
        View rightTxv = findViewById(R.id.txv_right);
        rightTxv.setVisibility(View.GONE);
        View backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // This is the only reference to the holder; the activity keeps no field for it and never
        // calls it again.
        new LandingPageHolder(findViewById(R.id.itemsRecyclerView));
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.onResume(this, "AllTrialReportActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "AllTrialReportActivity");
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        // super.onBackPressed() is not called, so back never finishes this activity directly; it
        // only opens the menu.
        slidingMenu.showMenu();
    }
}
