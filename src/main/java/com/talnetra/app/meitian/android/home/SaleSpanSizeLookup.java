package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.bi;

import com.talnetra.app.meitian.android.viewholders.EntityType;

class SaleSpanSizeLookup extends bi {

    final SaleListAdapter adapter;

    SaleSpanSizeLookup(SaleListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int a(int position) {
        // Only closed sales get 1; SaleItemDecoration assumes these sit in pairs, alternating left
        // and right.
        return adapter.a(position) == EntityType.CLOSED_SALE.code ? 1 : 2;
    }
}
