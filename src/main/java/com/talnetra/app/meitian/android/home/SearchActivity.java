/*
 * Runs a keyword search over authors and entities and shows the results in one RecyclerView. The
 * adapter is built from the model's result list and a preset entity list. A keyword can come from
 * the launching Intent, the keyboard's search action, or a word picked in the list, and every path
 * goes through search(). search() puts the word in the box, saves it to history and asks the model
 * to search. The model's callback redraws the list, and scrolling near the end asks the model for
 * the next page. Page timing is reported to analytics in onResume and onPause.
 */
package com.talnetra.app.meitian.android.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.NightOverlayActivity;
import com.talnetra.app.meitian.android.models.AuthorSearchCallback;
import com.talnetra.app.meitian.android.models.AuthorSearchModel;
import com.talnetra.app.meitian.android.models.SearchHistory;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.util.PresetEntities;
import com.talnetra.app.meitian.android.viewholders.SearchWordListener;

/**
 * Search page: hot words and history until a keyword is searched, then the matching authors and
 * entities, with more loaded at the end of the list.
 */
public class SearchActivity extends NightOverlayActivity {
    /**
     * Optional extra; when it is absent, the page opens without running a search.
     */
    private static final String EXTRA_KEYWORD = "keyword";
    private EditText searchEdit;
    private HomeAdapter adapter;
    /**
     * Created with the activity and reset in onCreate. Its result list is handed to the adapter,
     * so changes appear after notifyDataSetChanged.
     */
    private final AuthorSearchModel searchModel = new AuthorSearchModel();

    public static void start(Activity activity) {
        start(activity, null);
    }

    public static void start(Activity activity, String keyword) {
        // A null or finishing caller is ignored and nothing is started.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, SearchActivity.class);
        // A null keyword is stored as is, and search() skips it when the page opens.
        intent.putExtra(EXTRA_KEYWORD, keyword);
        activity.startActivity(intent);
    }

    /**
     * Words the adapter reports as selected run the same search as typed input, including the
     * history entry.
     */
    private final SearchWordListener wordListener = new SearchWordListener() {
        @Override
        public void onWordSelected(String word) {
            search(word);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        searchEdit = (EditText) findViewById(R.id.edt_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Input is trimmed first, so a box holding only spaces counts as empty and
                    // does not search.
                    search(searchEdit.getText().toString().trim());
                    // Returning true consumes the search action; other editor actions return false
                    // and get the default handling.
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.txv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchModel.reset();
        // Every result, whether success or failure, refresh or next page, only redraws the list;
        // msg is not shown.
        searchModel.setListener(new AuthorSearchCallback() {
            @Override
            public void onResult(boolean success, boolean refresh, String msg) {
                adapter.notifyDataSetChanged();
            }
        });
        adapter = new HomeAdapter(this, searchModel.getResults(), PresetEntities.localSearch);
        adapter.setSearchListener(wordListener);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.itemsRecyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads more once scrolling stops with the last visible row among the final four.
                // For example, with 20 items the last visible position must exceed 15, so it must
                // be 16 to 19.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findLastVisibleItemPosition() > adapter.getItemCount() - 5) {
                    searchModel.loadMore();
                }
            }
        });

        // This comes after the adapter is created, because search() notifies the adapter.
        search(getIntent().getStringExtra(EXTRA_KEYWORD));
    }

    final void search(String keyword) {
        // Null or empty keywords do nothing and leave the current results and history as they are.
        if (!TextUtils.isEmpty(keyword)) {
            // The box content is replaced with the word, so a word picked from the list also
            // appears in the box.
            searchEdit.setText(keyword);
            SearchHistory.getInstance().addHistory(keyword);
            searchModel.search(keyword);
            // Redraws right away, so the list reflects the new search before the model's callback
            // arrives.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.onResume(this, "SearchActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "SearchActivity");
    }
}
