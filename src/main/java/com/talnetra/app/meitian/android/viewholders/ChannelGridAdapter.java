/*
 * Feeds the four-column channel grid inside a ChannelGridViewHolder. It owns no data: the item
 * count, the entities and the click listener are all read from the owner, so the owner must refill
 * its list and call notifyDataSetChanged itself. Each cell is a plain holder around the inflated
 * layout, sized to a quarter of the screen width minus 92dp.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.ChannelType;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.CommonUtils;

final class ChannelGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int itemWidth;
    private final Context context;
    /**
     * Package-visible back reference; its entities list and listener are read on every count, bind
     * and click.
     */
    final ChannelGridViewHolder owner;

    public ChannelGridAdapter(ChannelGridViewHolder owner, Context context) {
        this.owner = owner;
        this.context = context;
        // Computed once. For example, a 1080px screen where 92dp is 276px gives (1080 - 276) / 4 =
        // 201px per cell.
        itemWidth = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(92.0f))/4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.channel_item_in_grid, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The width is forced here rather than taken from the layout, so that four cells fit in
        // one row.
        params.width = itemWidth;

        view.setLayoutParams(params);
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the cell's
        // views are looked up again on each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Entity entity = getEntity(position);

        ((TextView)holder.itemView.findViewById(R.id.txv_channel_name)).setText(entity.getTitle());
        // Requires entity.channel to be non-null. Recommendation channels get the main color and
        // all others the title color; both branches set a color, so a recycled cell never keeps
        // the previous one.
        if(entity.channel.type == ChannelType.RECOMMENDATION.intValue) {
            ((TextView)holder.itemView.findViewById(R.id.txv_channel_name)).setTextColor
                    (holder.itemView.getResources().getColor(R.color.main_color));
        } else {
            ((TextView) holder.itemView.findViewById(R.id.txv_channel_name)).setTextColor
                    (holder.itemView.getResources().getColor(R.color.title_color));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The owner's listener is read at click time, so a later setListener still
                        // takes effect.
                        if(owner.listener != null) {
                            owner.listener.onItemClick(entity);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return owner.entities.size();
    }

    public Entity getEntity(int position) {
        return owner.entities.get(position);
    }
}
