/*
 * Lists closed sales held by the shared ClosedSaleListModel singleton. It shows whatever the model
 * already holds at once and then refreshes it. Pull-to-refresh reloads from the start, and
 * scrolling to the end asks the model for the next page; each reply replaces the adapter's list
 * and redraws it. From onCreate to onDestroy, comment-count events from the event bus raise the
 * matching sale's count in the adapter.
 */
package com.talnetra.app.meitian.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.adapters.ClosedSaleAdapter;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.api.SaleApi;
import com.talnetra.app.meitian.android.events.CommentCountEvent;
import com.talnetra.app.meitian.android.models.ClosedSaleListModel;
import com.talnetra.app.meitian.android.util.SlidingMenus;

import java.util.List;

import de.greenrobot.event.EventBus;

public class SaleListActivity extends Activity {
    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    ClosedSaleAdapter adapter;
    private SlidingMenu sideMenu;

    /**
     * Does nothing for a null or finishing caller.
     */
    public static void start(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, SaleListActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, 0);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sale_list);

        sideMenu = SlidingMenus.createSlidingMenu(this, null);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(android.graphics.Color.RED, android.graphics.Color.YELLOW, android.graphics.Color.BLUE, android.graphics.Color.GREEN);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSales();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.itemsRecyclerView);
        setupList();

        View backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Raises the count for the event's sale id, then redraws the list.
     */
    public void onEventMainThread(CommentCountEvent event) {
        if (adapter != null) {
            adapter.increaseCommentCount(event.saleId);
            adapter.refresh();
        }
    }

    /**
     * Seeds the adapter with the model's current sales, so earlier results show while the first
     * refresh runs.
     */
    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ClosedSaleAdapter(this);
        adapter.setSales(ClosedSaleListModel.getInstance().getSales());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(scrollListener);
        loadSales();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        // Runs on every scroll, but only acts when the model reports more to load and no load in
        // progress. It then loads once the last visible position equals the number of sales held.
        // For example, with 20 sales, loading starts when position 20 becomes visible.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            ClosedSaleListModel model = ClosedSaleListModel.getInstance();
            boolean needLoad = model.isLoadMore() && !model.isLoading();
            if (needLoad) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (firstVisiblePosition == model.getSales().size()) {
                    refreshSales();
                }
            }
        }
    };

    /**
     * Two requests start here. fetchClosedSales's result only stops the spinner, while
     * model.refresh's result replaces the adapter's list.
     */
    void loadSales() {
        ClosedSaleListModel model = ClosedSaleListModel.getInstance();
        SaleApi.fetchClosedSales(new SaleApi.ClosedSaleListListener() {
            @Override
            public void onResult(List sales) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        model.refresh(new ClosedSaleListModel.ListListener() {
            @Override
            public void onListResult(List sales) {
                swipeRefreshLayout.setRefreshing(false);
                if (adapter != null) {
                    adapter.setSales(sales);
                    adapter.refresh();
                }
            }
        });
    }

    /**
     * Asks the model for more sales. The list handed to the listener replaces the adapter's data,
     * and the spinner is stopped.
     */
    void refreshSales() {
        final ClosedSaleListModel model = ClosedSaleListModel.getInstance();
        model.loadMore(new ClosedSaleListModel.ListListener() {
            @Override
            public void onListResult(List sales) {
                swipeRefreshLayout.setRefreshing(false);
                if (adapter != null) {
                    adapter.setSales(sales);
                    adapter.refresh();
                }
            }
        });
    }

    /**
     * Back opens the side menu instead of finishing; only the title-bar back button finishes.
     */
    @Override
    public void onBackPressed() {
        sideMenu.showMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "SaleListActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the list on return, so comment counts changed by events while another screen was
        // on top are shown.
        adapter.refresh();
        AnalyticsUtil.onResume(this, "SaleListActivity");
    }
}
