/*
 * Handles taps on closed-sale cells by opening the entity landing screen for that sale. It passes
 * the adapter's activity, the sale, the holder's position and, for channel headers only, the
 * channel's English name.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnetra.app.meitian.android.landingpage.EntityActivity;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.viewholders.EntityType;

class ClosedSaleClickListener implements View.OnClickListener {

    final SaleListAdapter adapter;
    final Entity entity;
    final RecyclerView.ViewHolder holder;

    ClosedSaleClickListener(SaleListAdapter adapter, Entity entity, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.entity = entity;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        String channelEnglishName = "";
        if (adapter.headerEntity.type == EntityType.CHANNEL.code)
            channelEnglishName = adapter.headerEntity.channel.englishName;

        // getAdapterPosition() is read at tap time rather than bind time, so it reflects moves
        // since binding; it is RecyclerView.NO_POSITION while the holder is being removed.
        EntityActivity.start(adapter.activity, entity, channelEnglishName, holder.getAdapterPosition());
    }
}
