/*
 * Shows a channel page titled with the my_channels string, with the right-hand title button
 * hidden. Both the hardware back key and the on-screen back button open the sliding menu created
 * in onCreate instead of finishing the activity.
 */
package com.talnetra.app.meitian.android.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.application.OverlayFragmentActivity;

public class AllChannelActivity extends OverlayFragmentActivity {

    private SlidingMenu slidingMenu;

    /**
     * Ignores a null or finishing caller, so a closing screen starts nothing; otherwise it
     * launches this page with a fade in and a fade out.
     */
    public static void start(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, AllChannelActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.all_channel_page);

        slidingMenu = SlidingMenus.createSlidingMenu(this, null);

        TextView titleView = (TextView)findViewById(R.id.txv_title);
        titleView.setText(R.string.my_channels);

        findViewById(R.id.txv_right).setVisibility(View.INVISIBLE);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.onResume(this, "AllChannelActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "AllChannelActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish: only the menu is shown, with the fade transition, so
        // slidingMenu must already be set by onCreate.
        slidingMenu.showMenu();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
