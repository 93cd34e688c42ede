/*
 * Shows a titled block holding a four-column grid of channels. setEntities copies the given
 * entities into a list that ChannelGridAdapter reads directly, sizes the inner RecyclerView to fit
 * all rows and refreshes it. A null or empty list hides the whole block instead. Clicks on cells
 * reach the ItemClickListener held here.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class ChannelGridViewHolder extends RecyclerView.ViewHolder {

    /**
     * Public and read by the adapter at click time; null means clicks are dropped.
     */
    public ItemClickListener listener;
    /**
     * Adds 10dp on every side of each cell, so neighbouring cells end up 20dp apart.
     */
    public final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(CommonUtils.dpToPx(10.0f), CommonUtils.dpToPx(10.0f), CommonUtils.dpToPx(10.0f),
                    CommonUtils.dpToPx(10.0f));
        }
    };

    public final TextView topTag;
    public final TextView managementText;
    private final RecyclerView recyclerView;
    private final ChannelGridAdapter adapter;
    /**
     * Owned here but read by the adapter; only setEntities changes it.
     */
    final List<Entity> entities = new ArrayList<>();

    public ChannelGridViewHolder(View itemView) {
        super(itemView);
        topTag = (TextView) itemView.findViewById(R.id.top_tag);
        managementText = (TextView) itemView.findViewById(R.id.txv_management);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        // Four columns, matching the quarter-width cells the adapter creates and the row count
        // computed in setEntities.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChannelGridAdapter(this, itemView.getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(itemDecoration);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list is copied, so later changes to the caller's list do not reach the grid until the
     * next call.
     */
    public void setEntities(List<Entity> entities) {
        if(entities != null && !entities.isEmpty()) {
            itemView.setVisibility(View.VISIBLE);
            this.entities.clear();
            this.entities.addAll(entities);

            int row;
            // Rounds up to whole rows: 9 entities give 9 / 4 + 1 = 3 rows, while 8 give exactly 2.
            if(entities.size() % 4 == 0) {
                row = entities.size()/4;
            } else {
                row = entities.size()/4 + 1;
            }

            // Each row gets 50dp, so 3 rows make the grid 150dp tall.
            int height = CommonUtils.dpToPx(50.0f) * row;
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            params.height = height;
            recyclerView.setLayoutParams(params);
            adapter.notifyDataSetChanged();
        } else {
            // Cleared even when hiding, so the adapter reports zero items.
            this.entities.clear();
            itemView.setVisibility(View.GONE);
        }
    }
}
