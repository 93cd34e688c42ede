/*
 * Shows a block of channel rows, each with a book button, under either the top tag or the
 * recommend tag depending on isTop. bind stores the entity; when the holder has no channels yet it
 * hides everything and requests recommendations, whose callback keeps only channels ChannelManager
 * does not already hold. setChannels supplies a list directly instead. renderChannels rebuilds the
 * rows after the container's first two children and sets each book button from ChannelManager. The
 * channels list lives with the holder, so a recycled holder shows its earlier channels instead of
 * loading again.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.home.ChannelManager;
import com.talnetra.app.meitian.android.landingpage.ParentEntityDetailActivity;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.channel.RecommendedChannelRequest;

import java.util.ArrayList;
import java.util.List;

public final class ChannelsHolder extends RecyclerView.ViewHolder {

    /**
     * Shared by bind, setChannels and the request callback; it is cleared and refilled, never
     * replaced.
     */
    final List<Entity> channels;
    private Entity entity;
    private final LinearLayout container;
    private final View topTag;
    private final View recommendTag;
    /**
     * Chooses which of the two tags showContainer reveals.
     */
    private boolean isTop;

    public ChannelsHolder(View itemView, boolean isTop) {
        super(itemView);
        this.isTop = isTop;
        container = (LinearLayout) itemView.findViewById(R.id.container);
        topTag = itemView.findViewById(R.id.top_tag);
        recommendTag = itemView.findViewById(R.id.recommend_tag);
        channels = new ArrayList<>();
    }

    private void showContainer() {
        container.setVisibility(View.VISIBLE);
        if(isTop) {
            topTag.setVisibility(View.VISIBLE);
            recommendTag.setVisibility(View.GONE);
        } else {
            topTag.setVisibility(View.GONE);
            recommendTag.setVisibility(View.VISIBLE);
        }
    }

    private void hideAll() {
        container.setVisibility(View.GONE);
        topTag.setVisibility(View.GONE);
        recommendTag.setVisibility(View.GONE);
    }

    public void bind(Entity entity) {
        this.entity = entity;
        // A non-empty list is rendered again without a new request, even when the entity differs
        // from the previous bind.
        if (channels.isEmpty()) {
            hideAll();
            loadRecommended();
        } else {
            renderChannels();
        }
    }

    public void setChannels(List<Entity> channels) {
        // Null or empty input clears the list and hides the block without issuing a request.
        if (channels == null || channels.isEmpty()) {
            this.channels.clear();
            hideAll();
            return;
        }
        showContainer();
        this.channels.clear();
        this.channels.addAll(channels);
        renderChannels();
    }

    final void renderChannels() {
        if (channels == null || channels.isEmpty()) {
            hideAll();
            return;
        }
        showContainer();
        // keep the first two children, drop previously added channel rows
        while (container.getChildCount() > 2) {
            container.removeView(container.getChildAt(2));
        }
        final LayoutInflater inflater = LayoutInflater.from(itemView.getContext());

        for (final Entity entity : channels) {
            View view = inflater.inflate(R.layout.channel_item_in_list, container, false);
            // The background and padding are removed for rows embedded in this block.
            view.findViewById(R.id.container_channel).setBackground(null);
            view.setPadding(0, 0, 0, 0);
            final BookableChannelViewHolder holder = new BookableChannelViewHolder(view);
            holder.bind(entity);
            container.addView(view);
            // Book state is read once at render time: booked channels get a disabled button in the
            // info color, the rest an enabled one in the main color.
            if (ChannelManager.getInstance().containsChannel(entity)) {
                holder.bookButton.setEnabled(false);
                holder.bookButton.setText(R.string.booked);
                holder.bookButton.setTextColor(itemView.getResources().getColor(R.color.info_color));
            } else {
                holder.bookButton.setEnabled(true);
                holder.bookButton.setText(R.string.book);
                holder.bookButton.setTextColor(itemView.getResources().getColor(R.color.main_color));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParentEntityDetailActivity.launch((Activity) itemView.getContext(), entity);
                }
            });
            holder.bookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time, so a channel booked elsewhere since rendering
                    // is not added twice; only this row switches to the booked state.
                    if (!ChannelManager.getInstance().containsChannel(entity)) {
                        ChannelManager.getInstance().addChannel(entity);
                        holder.bookButton.setText(R.string.booked);
                        holder.bookButton.setTextColor(itemView.getResources().getColor(R.color.info_color));
                        holder.bookButton.setEnabled(false);
                    }
                }
            });
        }

    }

    public void loadRecommended() {
        // Uses the entity from the last bind, so bind must come first; a late callback still
        // writes into this holder's list and renders it.
        RecommendedChannelRequest.loadRecommendedChannels(entity.id, entity.type, new ObjectCallback<List<Entity>>() {
            @Override
            public void onResult(boolean success, String message, List<Entity> result) {
                // A failure or empty result leaves the previous list and visibility unchanged; if
                // every result is already booked, the list ends empty and renderChannels hides the
                // block.
                if (success && result != null && !result.isEmpty()) {
                    channels.clear();
                    for (Entity toFollow : result) {
                        if (!ChannelManager.getInstance().containsChannel(toFollow)) {
                            channels.add(toFollow);
                        }
                    }
                    renderChannels();
                }
            }
        });
    }
}
