/*
 * Editable list of subscribed channels for reordering and removal. It holds the list
 * ChannelManager returns and changes that list object directly. Remove buttons and swipes delete
 * entries, and drags started from a row's handle swap entries through an ItemTouchHelper attached
 * when the adapter joins a RecyclerView. The first row hides its remove and drag controls.
 */
package com.talnetra.app.meitian.android.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.viewholder.ManageChannelListener;
import com.talnetra.app.meitian.android.viewholder.ManageChannelViewHolder;

import java.util.Collections;
import java.util.List;

public final class ManageChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final List<Entity> channels;
    final ItemTouchHelper itemTouchHelper;
    private final Activity activity;
    private final ChannelMoveListener touchCallback = new ChannelMoveListener() {
        @Override
        public void onItemRemoved(int position) {
            // Swipe removal by adapter position; the list edit comes before the notify so the view
            // sees the new size.
            channels.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public boolean onItemMoved(int fromPosition, int toPosition) {
            // Swaps two entries in place, so [A, B, C] with 1 and 2 becomes [A, C, B]; returning
            // true accepts the move.
            Collections.swap(channels, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
    };
    private final ManageChannelListener itemListener = new ManageChannelListener() {
        @Override
        public void onRemoveClicked(ManageChannelViewHolder holder, Entity channel) {
            // Looks the channel up by equality rather than using a stored position; a channel that
            // is already gone is ignored.
            int pos = channels.indexOf(channel);
            if (pos != -1) {
                channels.remove(pos);
                notifyItemRemoved(pos);
            }
        }

        @Override
        public void onStartDrag(ManageChannelViewHolder viewHolder) {
            // Starts a drag from the handle directly through ItemTouchHelper.
            itemTouchHelper.startDrag(viewHolder);
        }
    };

    public ManageChannelAdapter(Activity activity) {
        this.activity = activity;
        channels = ChannelManager.getInstance().getChannels();
        ChannelTouchCallback callback = new ChannelTouchCallback(touchCallback);
        itemTouchHelper = new ItemTouchHelper(callback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View root = inflater.inflate(R.layout.channel_item_in_manage_list, parent, false);
        return new ManageChannelViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Entity channel = getItem(position);
        ((ManageChannelViewHolder) holder).bind(channel, itemListener);
        // Row 0 always hides both controls and every other row shows them, so recycled holders
        // don't keep the wrong state.
        if (position == 0) {
            ((ManageChannelViewHolder) holder).removeView.setVisibility(View.INVISIBLE);
            ((ManageChannelViewHolder) holder).dragView.setVisibility(View.INVISIBLE);
        } else {
            ((ManageChannelViewHolder) holder).removeView.setVisibility(View.VISIBLE);
            ((ManageChannelViewHolder) holder).dragView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public Entity getItem(int position) {
        return channels.get(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Attaching here wires the touch helper's swipe and drag handling into the list that shows
        // this adapter.
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }
}
