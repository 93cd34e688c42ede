/*
 * Presents two lists as one sequence. A short leading list, saleItems, holds fetched open sales,
 * the history tag and optionally the channel header; the entities list passed in follows it. A
 * position maps first into saleItems and then, shifted, into entities. The view type comes from
 * the entity's type, and plain sales are split into open or closed by the list they come from. The
 * adapter also creates the span lookup and decoration that place closed sales two per row. It
 * starts and stops open-sale countdowns as their views attach and detach.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.network.api.entity.OpenSalesRequest;
import com.talnetra.app.meitian.android.utils.PresetEntities;
import com.talnetra.app.meitian.android.viewholders.ChannelInfoViewHolder;
import com.talnetra.app.meitian.android.viewholders.EntityType;
import com.talnetra.app.meitian.android.viewholders.SaleItemHolder;
import com.talnetra.app.meitian.android.viewholders.SaleViewHolder;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

import java.util.ArrayList;
import java.util.List;

public final class SaleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held as passed in; the adapter reads it and never adds to or removes from it.
     */
    private final List<Entity> entities;
    /**
     * Bound to the channel header row and read by the click listeners to decide whether to pass a
     * channel name.
     */
    Entity headerEntity;

    /**
     * Starts with only the history tag, so the tag heads the closed list even before any open
     * sales load.
     */
    final List<Entity> saleItems;
    final Activity activity;

    public GridLayoutManager.SpanSizeLookup spanSizeLookup;
    public RecyclerView.ItemDecoration itemDecoration;


    public SaleListAdapter(Activity activity, List<Entity> entities, Entity headerEntity) {
        // Both helpers take this adapter because they work out layout from its view types and list
        // sizes.
        this.spanSizeLookup = new SaleSpanSizeLookup(this);
        this.itemDecoration = new SaleItemDecoration(this);

        this.activity = activity;
        this.headerEntity = headerEntity;
        this.entities = entities;

        this.saleItems = new ArrayList<>();
        this.saleItems.add(PresetEntities.historyTag);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        if (viewType == EntityType.OPEN_SALE.code) {
            View view = layoutInflater.inflate(R.layout.sale_open_item_in_list, parent, false);
            return new SaleItemHolder(view);
        }
        else if (viewType == EntityType.CLOSED_SALE.code) {
            View view = layoutInflater.inflate(R.layout.sale_closed_item_in_list, parent, false);
            return new SaleViewHolder(view);
        }
        else if (viewType == EntityType.HISTORY_TAG.code) {
            View view = layoutInflater.inflate(R.layout.history_tag_item, parent, false);
            return new HistoryTagViewHolder(this, view);
        }
        else if (viewType == EntityType.LOAD_MORE.code) {
            View view = layoutInflater.inflate(R.layout.load_more_item_in_list, parent, false);
            return new LoadMoreViewHolder(this, view);
        }
        else if (viewType == EntityType.CHANNEL_HEADER.code) {
            View view = layoutInflater.inflate(R.layout.channel_header_item_in_list, parent, false);
            return new ChannelInfoViewHolder(view);
        }

        // Any view type not matched above falls through to this layout, so unexpected types do not
        // throw here.
        View view = layoutInflater.inflate(R.layout.unknown_item_in_list, parent, false);
        return new UnknownItemViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        Entity entity = getEntity(position);

        // Only open sales, closed sales and the channel header are bound; history-tag, load-more
        // and unknown rows keep their inflated layout.
        if (itemType == EntityType.OPEN_SALE.code) {
            ((SaleItemHolder) holder).bind(entity);

            // A new listener is set on every bind so it carries the entity now shown; a recycled
            // view drops the old one.
            holder.itemView.setOnClickListener(new OpenSaleClickListener(this, entity, holder));
        }
        else if(itemType == EntityType.CLOSED_SALE.code) {
            ((SaleViewHolder) holder).bind(entity);

            holder.itemView.setOnClickListener(new ClosedSaleClickListener(this, entity, holder));
        }
        else if(itemType == EntityType.CHANNEL_HEADER.code) {
            ((ChannelInfoViewHolder) holder).bind(headerEntity);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 2 open sales plus the history tag (3 items) and 20 entities give 23 positions.
        return saleItems.size() + entities.size();
    }

    @Override
    public int getItemViewType(int position) {
        Entity entity = getEntity(position);
        if (entity.type == EntityType.SALE.code) {
            // Sales in the leading section are open, those in the main list are closed
            return position < saleItems.size() ?
                   EntityType.OPEN_SALE.code :
                   EntityType.CLOSED_SALE.code;
        }

        // Non-sale entities, including preset rows such as the history tag, use their own type
        // code as the view type.
        return entity.type;
    }

    public Entity getEntity(int position) {
        // No bounds check: a position below 0 or past both lists goes straight to List.get.
        if (position < saleItems.size()) {
            return saleItems.get(position);
        } else {
            int index = position - saleItems.size();
            return entities.get(index);
        }
    }

    public void refreshOpenSales() {
        // Returns at once; when the result arrives, SaleLoadCallback rebuilds saleItems and
        // notifies this adapter.
        OpenSalesRequest.fetchOpenSales(new SaleLoadCallback(this));
    }

    public void addChannelHeader() {
        // Inserts at index 0 without checking for an existing copy and without notifying, so
        // callers must trigger a redraw. Two calls leave two copies.
        saleItems.add(0, PresetEntities.channelHeader);
    }

    public void removeChannelHeader() {
        // Loops because List.remove(Object) drops only the first match, so this clears every copy.
        while (saleItems.contains(PresetEntities.channelHeader)) {
            saleItems.remove(PresetEntities.channelHeader);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // An open-sale countdown runs only while its view is attached and is stopped on detach.
        if (holder instanceof SaleItemHolder)
            ((SaleItemHolder) holder).startCountdown();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof SaleItemHolder)
            ((SaleItemHolder) holder).stopCountdown();
    }

}
