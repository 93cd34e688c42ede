/*
 * Span rule for the two-column grid: closed sales take one span so two sit per row, and every
 * other view type fills the whole row.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.GridLayoutManager;

import com.talnetra.app.meitian.android.viewholders.EntityType;

class SaleSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final SaleListAdapter adapter;

    SaleSpanSizeLookup(SaleListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.getItemViewType(position) == EntityType.CLOSED_SALE.code ? 1 : 2;
    }
}
