/*
 * Builds and runs a whole sale section. It wires a swipe-refresh container, a cached stream model
 * for the local channel's sales, a SaleListAdapter over that model's items and a two-column grid.
 * Refreshes from a swipe or refresh() go both to the model and to the open-sales request. The
 * model's listener then stops the spinner and redraws. Scroll events pass through
 * SaleScrollListener, which pages the model and forwards to the optional ScrollCallback. The
 * enabled and needsOpenTag flags take effect only when updateState() is called.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.GridLayoutManager;
import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.ModelCache;
import com.talnetra.app.meitian.android.models.StreamCallback;
import com.talnetra.app.meitian.android.models.StreamModel;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.utils.PresetEntities;

public final class SaleSectionHolder extends RecyclerView.ViewHolder {
    final SaleListAdapter adapter;
    /**
     * Read only by updateState(); each call made while it is true inserts another channel header.
     */
    public boolean needsOpenTag;
    public boolean enabled;

    final StreamModel saleModel;
    final SwipeRefreshLayout refreshLayout;

    private final GridLayoutManager layoutManager;
    private final RecyclerView recyclerView;

    private RecyclerView.OnScrollListener scrollForwarder;
    private StreamCallback modelListener;

    /**
     * May be null; SaleScrollListener checks it before each forward.
     */
    ScrollCallback scrollListener;

    public SaleSectionHolder(View itemView, Entity channelEntity) {
        super(itemView);

        enabled = true;
        scrollForwarder = new SaleScrollListener(this);
        modelListener = new SaleModelListener(this);

        refreshLayout = (SwipeRefreshLayout) itemView.findViewById(R.id.container_sale);
        refreshLayout.setColorSchemeColors(CommonUtils.getColorById(R.color.main_color));
        refreshLayout.setOnRefreshListener(new SaleRefreshListener(this));

        saleModel = ModelCache.obtainModel(PresetEntities.localChannelSale);
        // After this, model results stop the spinner and redraw through SaleModelListener.
        saleModel.setListener(modelListener);

        // The list returned by getItems() becomes the adapter's main section after the leading
        // items.
        adapter = new SaleListAdapter((Activity) itemView.getContext(),
                                      saleModel.getItems(),
                                      channelEntity);
        adapter.spanSizeLookup.setSpanIndexCacheEnabled(true);

        // Two spans: each closed sale takes one, so two share a row, and every other row takes
        // both.
        layoutManager = new GridLayoutManager(itemView.getContext(), 2);
        layoutManager.setSpanSizeLookup(adapter.spanSizeLookup);
        layoutManager.setAutoMeasureEnabled(true);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_sale);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(adapter.itemDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollForwarder);
    }

    public void updateState() {
        refreshLayout.setEnabled(enabled);
        if (needsOpenTag) {
            // No notify call is made here; the header appears at the next redraw, such as after a
            // refresh.
            adapter.addChannelHeader();
        }
    }

    /**
     * With ignoreAutoRefresh true the model reloads only when isExpired() says so; open sales
     * are fetched on every call regardless.
     */
    public void refresh(boolean ignoreAutoRefresh) {
        if (!ignoreAutoRefresh || saleModel.isExpired()) {
            // Shows the spinner and jumps to the top, so the reload is seen from the first row.
            refreshLayout.setRefreshing(true);
            recyclerView.scrollToPosition(0);
            saleModel.refresh();
        }
        adapter.refreshOpenSales();
    }

    public void setScrollListener(ScrollCallback callback) {
        // Replaces any earlier callback; passing null stops forwarding.
        this.scrollListener = callback;
    }
}
