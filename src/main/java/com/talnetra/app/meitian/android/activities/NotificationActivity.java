/*
 * Shows notifications in a pager with two tabs, personal and system. start() passes a
 * latestNotification code; onCreate reads it to decide which tab gets a badge, builds the pager
 * with its adapter and wires clicks on each tab. selectTab keeps the text colour and selected
 * state of the two tab headers in step. The back key opens the sliding menu instead of closing.
 */
package com.talnetra.app.meitian.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.adapters.NotificationPagerAdapter;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.views.BadgeHelper;

public class NotificationActivity extends FragmentActivity {

    // data
    private NotificationPagerAdapter pagerAdapter;
    /**
     * Defaults to 0 when the extra is missing, which puts a badge on the personal tab.
     */
    private int latestNotification;
    // ui
    ViewPager viewPager;
    /**
     * Set to full-screen touch mode in onCreate, so a swipe anywhere on the content can open the
     * menu.
     */
    SlidingMenu slidingMenu;
    /**
     * Null unless latestNotification is 1 or 2.
     */
    View systemBadge;
    private ImageView backButton;
    private RelativeLayout myNotificationLayout;
    private TextView myNotificationText;
    private RelativeLayout systemNotificationLayout;
    private TextView systemNotificationText;
    /**
     * Null unless latestNotification is 0 or 2.
     */
    View myBadge;
    private ViewPager.OnPageChangeListener pageChangeListener = new NotificationPageChangeListener(this);

    public static void start(Activity activity, int latestNotification) {
        if (activity == null || activity.isFinishing()) return;
        Intent intent = new Intent(activity, NotificationActivity.class);
        intent.putExtra("latestNotification", latestNotification);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, 0);
    }

    private View.OnClickListener tabClickListener = new NotificationTabClickListener(this);

    /**
     * Exactly one tab is selected at a time. For example, selectTab(true) gives the personal tab
     * dark text (#333333) and the selected state, and gives the system tab grey text (#888888) and
     * clears its state.
     */
    final void selectTab(boolean selectMy) {
        String color1 = "#888888";
        String color2 = "#888888";
        if (selectMy) {
            color1 = "#333333";
        } else {
            color2 = "#333333";
        }
        myNotificationText.setTextColor(Color.parseColor(color1));
        myNotificationLayout.setSelected(selectMy);
        systemNotificationText.setTextColor(Color.parseColor(color2));
        systemNotificationLayout.setSelected(!selectMy);
    }

    @Override public void onBackPressed() {
        slidingMenu.showMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notification_detail_activity);
        Intent i = getIntent();
        latestNotification = i.getIntExtra("latestNotification", 0);

        backButton = (ImageView)findViewById(R.id.btn_back);
        backButton.setOnClickListener(tabClickListener);
        viewPager = (ViewPager)findViewById(R.id.notification_body);

        slidingMenu = SlidingMenus.createSlidingMenu(this, null);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        viewPager = (ViewPager)findViewById(R.id.notification_body);
        // The listener is registered before the adapter is set.
        viewPager.setOnPageChangeListener(pageChangeListener);
        pagerAdapter = new NotificationPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        myNotificationLayout = (RelativeLayout)findViewById(R.id.my_notification_layout);
        myNotificationText = (TextView)findViewById(R.id.my_notification);
        systemNotificationLayout = (RelativeLayout)findViewById(R.id.system_notification_layout);
        systemNotificationText = (TextView)findViewById(R.id.system_notification);
        // 0: new personal notifications, 1: new system notifications, 2: both
        if (latestNotification == 0 || latestNotification == 2) {
            // The badge views are kept in fields; those not created stay null.
            myBadge = BadgeHelper.addBadge(this, myNotificationLayout, 5, 2, 2);
        }
        if (latestNotification == 1 || latestNotification == 2) {
            systemBadge = BadgeHelper.addBadge(this, systemNotificationLayout, 5, 2, 2);
        }
        myNotificationLayout.setOnClickListener(new NotificationMyClickListener(this));
        systemNotificationLayout.setOnClickListener(new NotificationSystemClickListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "NotificationActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.onResume(this, "NotificationActivity");

    }
}
