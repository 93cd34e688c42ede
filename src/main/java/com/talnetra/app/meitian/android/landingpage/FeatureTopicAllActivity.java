package com.talnetra.app.meitian.android.landingpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.home.HomeAdapter;
import com.talnetra.app.meitian.android.models.FeedLoader;
import com.talnetra.app.meitian.android.models.StreamCallback;
import com.talnetra.app.meitian.android.models.StreamModel;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.network.api.entity.FeaturesRequest;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.utils.PresetEntities;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.player.VideoPlayerManager;

import java.util.List;

/**
 * Lists all feature topics through a paging StreamModel and a HomeAdapter. setupList connects the
 * parts. A FeedLoader fetches each page from FeaturesRequest by cursor alone. A scroll listener
 * asks the model for more rows near the end of the list. A result listener redraws the list on
 * every load, and refresh() starts the first one. Back, from the header button or the system key,
 * opens the sliding menu instead of closing the screen.
 */
public class FeatureTopicAllActivity extends OverlayActivity {

    private SlidingMenu slidingMenu;
    private TextView titleView;
    private TextView rightView;
    private RecyclerView recyclerView;
    HomeAdapter adapter;
    StreamModel loader;

    /**
     * Does nothing if the caller is null or finishing. Once the launch is requested, it calls
     * releaseAll on the shared VideoPlayerManager.
     */
    public static void start(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, FeatureTopicAllActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, 0);
            VideoPlayerManager.getInstance().releaseAll();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feature_topic_all_page);
        slidingMenu = SlidingMenus.createSlidingMenu(this, null);
        titleView = (TextView) findViewById(R.id.txv_title);
        titleView.setText(R.string.all_feature_topic);
        rightView = (TextView) findViewById(R.id.txv_right);
        // INVISIBLE hides the right label but keeps its space in the header, unlike GONE.
        rightView.setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.itemsRecyclerView);
        setupList();
    }

    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // id and type are ignored. Both the first load and every later load pass only the
        // cursor to fetchFeatures.
        FeedLoader feedLoader = new FeedLoader() {
            @Override
            public void load(String id, int type, String cursor, ListCallback<List<Entity>> callback) {
                FeaturesRequest.fetchFeatures(cursor, callback);
            }
        };
        // The model and the adapter get the same preset entity, PresetEntities.featureTopicAll.
        // The adapter is built from loader.getItems().
        loader = new StreamModel(PresetEntities.featureTopicAll, feedLoader);
        adapter = new HomeAdapter(this, loader.getItems(), PresetEntities.featureTopicAll);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs only when scrolling settles. For example,
                // with getItemCount() at 40, any findLastVisibleItemPosition() above 35 asks the loader for more.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (manager.findLastVisibleItemPosition() > adapter.getItemCount() - 5) {
                        loader.loadMore();
                    }
                }
            }
        });
        // Every result, including errors and the no-more case, takes the same path. success,
        // refreshed and message are not read.
        loader.setListener(new StreamCallback() {
            @Override
            public void onResult(boolean success, boolean refreshed, String message) {
                adapter.notifyDataSetChanged();
            }
        });
        // Called last, once the result listener is set, so the first load's result causes a
        // redraw.
        loader.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.onResume(this, "FeatureTopicAllActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "FeatureTopicAllActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back only opens the menu and never finishes the
        // activity here.
        slidingMenu.showMenu();
    }
}
