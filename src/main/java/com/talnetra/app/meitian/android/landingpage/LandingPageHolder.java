/*
 * Hosts a two-column grid of trial reports inside a single view holder. It is fed by the cached
 * StreamModel for localAllTrialReport and drawn by HomeAdapter in landing page mode. Reports take
 * one span each and every other row spans both columns. Reports placed after allTrialReportTag get
 * alternating side padding. When scrolling comes to rest near the end, the holder asks the model
 * for more, and each successful load redraws the whole adapter.
 */
package com.talnetra.app.meitian.android.landingpage;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.home.HomeAdapter;
import com.talnetra.app.meitian.android.models.ModelCache;
import com.talnetra.app.meitian.android.models.StreamCallback;
import com.talnetra.app.meitian.android.models.StreamModel;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.utils.PresetEntities;
import com.talnetra.app.meitian.android.viewholders.EntityType;

public final class LandingPageHolder extends RecyclerView.ViewHolder {

    final StreamModel dataLoader;
    final HomeAdapter adapter;
    private final RecyclerView recyclerView;
    private final GridLayoutManager layoutManager;

    public LandingPageHolder(View view) {
        super(view);
        // Landing page mode is switched on before the adapter is constructed below.
        HomeAdapter.setLandingPageMode(true);
        layoutManager = new GridLayoutManager(view.getContext(), 2);
        // The field initializers for spanSizeLookup, itemDecoration and scrollListener run before
        // this constructor body, so they are already set here. They read adapter only when layout
        // calls them, which is after it is assigned.
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        layoutManager.setAutoMeasureEnabled(true);
        dataLoader =
                ModelCache.obtainModel(PresetEntities.localAllTrialReport);
        // The listener is set before refresh is called at the end, so the first result already
        // reaches the adapter.
        dataLoader.setListener(loadListener);
        adapter = new HomeAdapter((Activity) view.getContext(), dataLoader.getItems(),
                PresetEntities.localAllTrialReport);
        recyclerView = (RecyclerView) view.findViewById(R.id.itemsRecyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        // Loading starts only after the RecyclerView is fully wired.
        dataLoader.refresh();
    }

    public RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            // Layout position is used here, matching the positions the span lookup works with.
            int pos = parent.getChildLayoutPosition(view);
            int itemType = adapter.getItemViewType(pos);
            if (itemType == EntityType.TRIAL_REPORT.code) {
                // position counted from the first report after the tag, to alternate left and right columns
                int reportIndex = pos - (dataLoader.getItems().indexOf(PresetEntities.allTrialReportTag) + 1);
                // With the tag at index 3, the report at 4 gives reportIndex = 0 and gets 10dp left and
                // 5dp right; the one at 5 gets 5dp left and 10dp right. Without the tag, indexOf
                // gives -1 and reportIndex equals pos.
                boolean isLeftColumn = reportIndex % 2 == 0;
                if (isLeftColumn) {
                    rect.set(CommonUtils.dpToPx(10), CommonUtils.dpToPx(0), CommonUtils.dpToPx(5), CommonUtils.dpToPx(0));
                } else {
                    rect.set(CommonUtils.dpToPx(5), CommonUtils.dpToPx(0), CommonUtils.dpToPx(10), CommonUtils.dpToPx(0));
                }

            } else {
                // Full-width rows such as the tag get no padding.
                rect.set(0, 0, 0, 0);
            }
        }
    };
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            int itemType = adapter.getItemViewType(position);
            if (itemType == EntityType.TRIAL_REPORT.code) {
                // One of the two spans, so two reports share a row.
                return 1;
            }
            return 2;
        }
    };
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The cast works because GridLayoutManager extends LinearLayoutManager.
                int child = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // With 20 items this fires once the last visible position is 16 or more, that is,
                // when the scroll rests within the last four rows.
                if (child > adapter.getItemCount() - 5) {
                    dataLoader.loadMore();
                }
            }
        }
    };
    private StreamCallback loadListener = new StreamCallback() {

        @Override
        public void onResult(boolean success, boolean refreshed, String msg) {
            // Failed loads leave the grid unchanged.
            if (success) {
                adapter.notifyDataSetChanged();
            }
        }
    };
}
