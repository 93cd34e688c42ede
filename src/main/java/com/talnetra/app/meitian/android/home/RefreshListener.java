package com.talnetra.app.meitian.android.home;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final SaleSectionHolder holder;

    RefreshListener(SaleSectionHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads both the open sales and the model's main list.
        holder.adapter.refreshOpenSales();
        holder.saleModel.refresh();
    }
}
