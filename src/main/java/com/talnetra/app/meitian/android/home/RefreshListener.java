/*
 * Declares a bare refresh callback and a swipe-to-refresh handler that reloads both parts of a
 * sale section.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v4.widget.SwipeRefreshLayout;

public interface RefreshListener {
    void onRefresh();
}

class SaleRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final SaleSectionHolder holder;

    SaleRefreshListener(SaleSectionHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onRefresh() {
        // The two reloads run independently: open sales return through SaleLoadCallback, and the
        // main list returns through the model's listener.
        holder.adapter.refreshOpenSales();
        holder.saleModel.refresh();
    }
}
