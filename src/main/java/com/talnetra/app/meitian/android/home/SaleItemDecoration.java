/*
 * Sets spacing for closed-sale cells in the two-column grid. Each gets 5dp above, below and toward
 * its neighbour, plus 12dp on its outer side, with the side set by column. Every other row gets no
 * offset.
 */
package com.talnetra.app.meitian.android.home;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.viewholders.EntityType;

class SaleItemDecoration extends RecyclerView.ItemDecoration {

    final SaleListAdapter adapter;

    SaleItemDecoration(SaleListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (adapter.getItemViewType(position) == EntityType.CLOSED_SALE.code) {
            // Parity is counted from the start of the entities section. With 3 leading items,
            // positions 3 and 5 are left cells and 4 and 6 are right cells.
            boolean isFirst = ((position - adapter.saleItems.size()) % 2 == 0);

            if (isFirst) {
                // Left column: 12dp on the left edge and 5dp toward the right-hand neighbour.
                outRect.set(
                    CommonUtils.dpToPx(12.0F),
                    CommonUtils.dpToPx(5.0F),
                    CommonUtils.dpToPx(5.0F),
                    CommonUtils.dpToPx(5.0F));
            } else {
                // Right column mirrors the left: 5dp toward the neighbour and 12dp on the right
                // edge.
                outRect.set(
                    CommonUtils.dpToPx(5.0F),
                    CommonUtils.dpToPx(5.0F),
                    CommonUtils.dpToPx(12.0F),
                    CommonUtils.dpToPx(5.0F));
            }
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
