/*
 * Fetches the author ranking when created; once a result arrives it stores the list, shows the
 * update-time text and builds a RecyclerView backed by AuthorRankAdapter. onResume refreshes the
 * rows if the adapter already exists. Back opens the sliding menu with a fade instead of
 * finishing.
 */
package com.talnetra.app.meitian.android.ranklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.request.AuthorRankingRequest;
import com.talnetra.app.meitian.android.application.NightOverlayActivity;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.CommonUtils;
import com.talnetra.app.meitian.android.util.SlidingMenus;

import java.util.List;

public class AuthorRankActivity extends NightOverlayActivity {
    TextView updateTimeText;
    private SlidingMenu slidingMenu;
    /**
     * Null until the ranking callback delivers a list; the adapter holds this same list.
     */
    List<Entity> entities;
    private RecyclerView recyclerView;
    private AuthorRankAdapter adapter;
    private String tag = "AuthorRankActivity";

    public static void start(Activity activity) {
        do {
            if (activity == null || activity.isFinishing()) {
                break;
            }

            Intent intent = new Intent(activity, AuthorRankActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, 0);
        }
        while (false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.author_rank_layout);
        updateTimeText = (TextView) findViewById(R.id.updateTime);

        slidingMenu = SlidingMenus.createSlidingMenu(this, null);
        AuthorRankingRequest.fetchAuthorRanking(
                new ListCallback<List<Entity>>() {
                    @Override
                    public void onResult(boolean success, String errorCode, List<Entity> result, String msg) {
                        // Continues when the request succeeded or when any result came back, even
                        // if it failed; otherwise the list stays empty and no adapter is built.
                        if (success || result != null) {
                            entities = result;
                            updateTimeText.setText(CommonUtils.getUpdateTimeText());
                            setupRecyclerView();
                        }
                    }
        });
        
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds a new adapter and attaches it each time it is called, with a vertical linear layout.
     */
    final void setupRecyclerView() {
        adapter = new AuthorRankAdapter(this, entities);
        recyclerView = (RecyclerView) findViewById(R.id.itemsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter is null until the first result, so the refresh only happens after data has
        // loaded.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Opens the sliding menu with a fade transition instead of finishing the activity.
        slidingMenu.showMenu();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
