/*
 * RecyclerView adapter for editing the channel list, working directly on the list held by
 * ChannelManager so each swipe, move or delete changes that shared list in place. An
 * ItemTouchHelper built from SwipeActionCallback drives swipes and drags, and each row's delete
 * and drag icons report back through the DragListener. Nothing here saves the list or notifies
 * ChannelManager listeners; that is left to the caller.
 */
package com.talnetra.app.meitian.android.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.viewholders.DragListener;
import com.talnetra.app.meitian.android.viewholders.DraggableViewHolder;

import java.util.Collections;
import java.util.List;

public final class ChannelManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Same object as ChannelManager's list, as returned by getChannels.
     */
    final List<Entity> channels;
    private final Activity activity;
    private final SwipeActionListener dragCallback = new SwipeActionListener() {
        @Override
        public void onSwiped(int position) {
            // Removes by index and then tells RecyclerView, so the list and the displayed rows
            // stay aligned.
            ChannelManageAdapter.this.channels.remove(position);
            ChannelManageAdapter.this.notifyItemRemoved(position);
        }

        @Override
        public boolean onMoved(int fromPosition, int toPosition) {
            // Swaps the two entries in the shared list; returning true reports the move as
            // accepted.
            Collections.swap(ChannelManageAdapter.this.channels, fromPosition, toPosition);
            ChannelManageAdapter.this.notifyItemMoved(fromPosition, toPosition);
            return true;
        }
    };
    private final DragListener itemCallback = new DragListener() {
        @Override
        public void onDelete(DraggableViewHolder holder, Entity entity) {
            // Looks the entity up by equals rather than by the holder's position; -1 means it is
            // already gone, so a repeated delete is ignored.
            int position = ChannelManageAdapter.this.channels.indexOf(entity);
            if (position != -1) {
                ChannelManageAdapter.this.channels.remove(position);
                ChannelManageAdapter.this.notifyItemRemoved(position);
            }

        }

        @Override
        public void onDragStart(DraggableViewHolder holder) {
            // Works only after the helper has been attached in onAttachedToRecyclerView.
            ChannelManageAdapter.this.touchHelper.startDrag(holder);
        }
    };
    final android.support.v7.widget.helper.ItemTouchHelper touchHelper;

    public ChannelManageAdapter(Activity activity) {
        this.activity = activity;
        this.channels = ChannelManager.getInstance().getChannels();
        SwipeActionCallback callback = new SwipeActionCallback(this.dragCallback);
        this.touchHelper = new android.support.v7.widget.helper.ItemTouchHelper(callback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.activity).inflate(R.layout.channel_item_in_manage_list, parent, false);
        return new DraggableViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Entity entity = this.getItem(position);
        ((DraggableViewHolder) holder).bind(entity, this.itemCallback);
        // The first channel shows no delete or drag icon; the else branch must reset both because
        // holders are recycled between positions.
        if (position == 0) {
            ((DraggableViewHolder) holder).deleteIcon.setVisibility(View.INVISIBLE);
            ((DraggableViewHolder) holder).dragIcon.setVisibility(View.INVISIBLE);
        } else {
            ((DraggableViewHolder) holder).deleteIcon.setVisibility(View.VISIBLE);
            ((DraggableViewHolder) holder).dragIcon.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return this.channels.size();
    }

    public Entity getItem(int position) {
        return this.channels.get(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Ties the touch handling to whichever RecyclerView uses this adapter.
        this.touchHelper.attachToRecyclerView(recyclerView);
    }
}
