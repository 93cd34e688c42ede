/*
 * Shows notifications from the store returned by FeedSingleton.getInstance in a RecyclerView with
 * swipe-to-refresh and a sliding menu. onCreate wires the store, adapter and listeners. onResume
 * reloads the store on every visit. onDestroy marks it read and detaches the listener.
 */
package com.talnetra.app.meitian.android.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.models.FeedSingleton;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.util.SlidingMenus;

public class NotificationActivity extends OverlayActivity
{
    public static void start(Activity activity)
    {
        if (activity != null && !activity.isFinishing())
        {
            activity.startActivity(new Intent(activity, NotificationActivity.class));
            activity.overridePendingTransition(R.anim.slide_in_right, 0);
        }
    }

    /**
     * Package-visible rather than private, so other classes in this package, such as the numbered
     * listener classes created in onCreate, can reach them.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    NotificationAdapter adapter;
    FeedSingleton notificationStore;
    
    private SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_layout);
        
        slidingMenu = SlidingMenus.createSlidingMenu(this, null);

        TextView titleTV = (TextView) findViewById(R.id.txv_title);
        titleTV.setText(R.string.system_notification);

        View rightView = findViewById(R.id.btn_right);
        rightView.setVisibility(View.INVISIBLE);

        findViewById(R.id.btn_back).setOnClickListener(new NotificationActivity$1(this));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        recyclerView = (RecyclerView) findViewById(R.id.itemsRecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        notificationStore = FeedSingleton.getInstance();

        adapter = new NotificationAdapter(this);

        recyclerView.setAdapter(adapter);

        notificationStore.setListener(new NotificationActivity$2(this));

        swipeRefreshLayout.setOnRefreshListener(new NotificationActivity$3(this));

        recyclerView.addOnScrollListener(new NotificationActivity$4(this));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the list every time the screen comes
        // back into view, not only on first launch.
        notificationStore.reload();
        AnalyticsUtil.onResume(this, "NotificationActivity");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        AnalyticsUtil.onPause(this, "NotificationActivity");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        notificationStore.markRead();
        // Clearing the listener set in onCreate stops the shared store from calling back into this
        // destroyed activity.
        notificationStore.setListener(null);
    }

    @Override
    public void onBackPressed()
    {
        // Back opens the sliding menu instead of finishing; this menu was created with a null
        // callback.
        slidingMenu.showMenu();
    }
}
