package com.talnetra.app.meitian.android.home;

import com.talnetra.app.meitian.android.models.StreamCallback;

class SaleModelListener implements StreamCallback {

    final SaleSectionHolder holder;

    SaleModelListener(SaleSectionHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResult(boolean success, boolean refresh, String errorMsg) {
        // Runs on success and failure alike, so the spinner always stops and adapter.notifyDataSetChanged() is called
        // either way.
        holder.refreshLayout.setRefreshing(false);
        holder.adapter.notifyDataSetChanged();
    }
}
