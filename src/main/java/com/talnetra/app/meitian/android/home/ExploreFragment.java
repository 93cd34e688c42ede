/*
 * Explore home tab that inflates a layout with a search entry, which opens the search screen, and
 * a vertical RecyclerView filled by an ExploreAdapter, and reports page start and end to analytics
 * while resumed.
 */
package com.talnetra.app.meitian.android.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;

/**
 * Explore page
 * <p/>
 */
public class ExploreFragment extends BaseHomeFragment {
    private ExploreAdapter exploreAdapter;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.explore_fragment, container, false);
        view.findViewById(R.id.txv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(getActivity());
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.itemsRecyclerView);
        // setupList uses recyclerView, so it must run after this lookup.
        setupList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible stretch is
        // timed once.
        AnalyticsUtil.onPageStart("ExploreFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPageEnd("ExploreFragment");
    }

    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size tells RecyclerView that adapter changes do not alter the list's own
        // dimensions.
        recyclerView.setHasFixedSize(true);
        exploreAdapter = new ExploreAdapter(getActivity());
        recyclerView.setAdapter(exploreAdapter);
    }
}
