package com.talnetra.app.meitian.android.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.cu;
import android.view.View;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.models.EntityListListener;
import com.talnetra.app.meitian.android.models.EntityRepository;
import com.talnetra.app.meitian.android.stats.PageTracker;
import com.talnetra.app.meitian.android.utils.SlidingMenuHelper;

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

    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    NotificationAdapter adapter;
    EntityRepository repository;
    
    private SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_layout);
        
        slidingMenu = SlidingMenuHelper.attach(this, null);

        TextView titleTV = (TextView) findViewById(R.id.txv_title);
        titleTV.setText(R.string.system_notification);

        View rightView = findViewById(R.id.btn_right);
        rightView.setVisibility(View.INVISIBLE);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        recyclerView = (RecyclerView) findViewById(R.id.itemsRecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        repository = EntityRepository.getInstance();

        adapter = new NotificationAdapter(this);

        recyclerView.setAdapter(adapter);

        repository.setListener(new EntityListListener()
        {
            @Override
            public void onResult(boolean success, boolean hasMore, String message)
            {
                refreshLayout.setRefreshing(false);
                adapter.c();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                repository.refresh();
            }
        });

        recyclerView.a(new cu()
        {
            @Override
            public void a(RecyclerView recyclerView, int newState)
            {
                // load the next page when scrolling stops near the end of the list
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisiblePosition = layoutManager.l();
                    if (lastVisiblePosition > adapter.a() - 5)
                    {
                        repository.loadMore();
                    }
                }
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        repository.refresh();
        PageTracker.onPageStart(this, "NotificationActivity");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        PageTracker.onPageEnd(this, "NotificationActivity");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        repository.release();
    }

    @Override
    public void onBackPressed()
    {
        slidingMenu.a();
    }
}
