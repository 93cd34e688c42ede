/*
 * A list row that hosts its own two-column, pull-to-refresh trial list, fed by the cached model
 * for PresetEntities.localChannelTrial. The constructor builds the grid, with spans from
 * TrialSpanSizeLookup and gutters from SpacingDecoration. It routes load results to
 * TrialLoadListener and scroll and paging events to TrialScrollListener. refresh decides whether
 * to reload, and updateTip keeps at most one channel header at the top of the item list.
 */
package com.talnetra.app.meitian.android.home;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.ModelCache;
import com.talnetra.app.meitian.android.models.StreamCallback;
import com.talnetra.app.meitian.android.models.StreamModel;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.utils.PresetEntities;

import java.util.List;

public final class TrialHolder extends RecyclerView.ViewHolder {
    /**
     * Takes effect only when applyRefreshEnabled is called.
     */
    public boolean refreshEnabled = true;
    /**
     * These helpers read adapter through this holder when the list asks for spans or offsets,
     * after the constructor has assigned it.
     */
    public RecyclerView.ItemDecoration itemDecoration = new SpacingDecoration(this);
    public boolean showTip;
    final HomeAdapter adapter;
    final StreamModel feed;
    final SwipeRefreshLayout refreshLayout;
    ScrollCallback scrollCallback;
    private GridLayoutManager.SpanSizeLookup spanLookup = new TrialSpanSizeLookup(this);
    private RecyclerView.OnScrollListener scrollListener = new TrialScrollListener(this);
    private StreamCallback loadListener = new TrialLoadListener(this);
    private final GridLayoutManager layoutManager;
    private final RecyclerView recyclerView;

    public TrialHolder(final View itemView, final Entity entity) {
        super(itemView);
        refreshLayout = (SwipeRefreshLayout) itemView.findViewById(R.id.container_trial);
        refreshLayout.setColorSchemeColors(CommonUtils.getColorById(R.color.main_color));
        refreshLayout.setOnRefreshListener(new TrialRefreshListener(this));
        spanLookup.setSpanIndexCacheEnabled(true);
        layoutManager = new GridLayoutManager(itemView.getContext(), 2);
        layoutManager.setSpanSizeLookup(spanLookup);
        layoutManager.setAutoMeasureEnabled(true);
        // The feed always comes from the preset trial entity; the entity argument only goes to the
        // adapter.
        feed = ModelCache.obtainModel(PresetEntities.localChannelTrial);
        feed.setListener(loadListener);
        adapter = new HomeAdapter((Activity) itemView.getContext(), feed.getItems(), entity);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_trial);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void applyRefreshEnabled() {
        refreshLayout.setEnabled(refreshEnabled);
    }

    public void refresh(boolean visibilityChanged) {
        boolean tipDataChanged = false;

        if (showTip) {
            // Set when the header should show but is missing, which forces a reload so
            // TrialLoadListener can add it through updateTip.
            tipDataChanged = !feed.getItems().contains(PresetEntities.channelHeader);
        } else {
            // With tips off, the header is stripped and the list redrawn at once, without waiting
            // for a load.
            if (feed.getItems().contains(PresetEntities.channelHeader)) {
                removeTip();
                adapter.notifyDataSetChanged();
            }
        }

        // Reloads when forced (false), expired, or missing its header; visible again, not expired
        // and with the header present means no reload.
        if (!visibilityChanged || feed.isExpired() || tipDataChanged) {
            refreshLayout.setRefreshing(true);
            recyclerView.scrollToPosition(0);
            feed.refresh();
        }
    }

    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    final void updateTip() {
        if (!showTip) {
            removeTip();
        } else {
            addTip();
        }
    }

    private void addTip() {
        // Clearing first keeps a single header at index 0.
        removeTip();
        feed.getItems().add(0, PresetEntities.channelHeader);
    }

    private void removeTip() {
        List<Entity> items = feed.getItems();

        // The loop removes every copy, since List.remove drops only the first match.
        while (items.contains(PresetEntities.channelHeader)) {
            items.remove(PresetEntities.channelHeader);
        }
    }
}
