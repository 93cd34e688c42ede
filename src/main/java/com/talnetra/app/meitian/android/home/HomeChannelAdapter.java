/*
 * Channel picker shown as a fixed three-row RecyclerView: row 0 is a grid of subscribed channels,
 * row 1 holds up to two random recommendations, and row 2 is a grid of every other unsubscribed
 * channel. The constructor starts a fetch of all channels. Its callback fills fetchedChannels,
 * splits it with shuffleChannels and copies fresh stats into subscribed entries with mergeStats.
 * Clicking a channel in row 0 unsubscribes it and clicking one in row 2 subscribes it through
 * ChannelManager. After either click, shuffleChannels rebuilds rows 1 and 2 and redraws.
 */
package com.talnetra.app.meitian.android.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.channel.ChannelListRequest;
import com.talnetra.app.meitian.android.util.CommonUtils;
import com.talnetra.app.meitian.android.viewholders.ChannelGridViewHolder;
import com.talnetra.app.meitian.android.viewholders.ChannelsHolder;
import com.talnetra.app.meitian.android.viewholders.ItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Home channel selection view grid view
 * <p/>
 */
public final class HomeChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Full channel list from the last non-empty successful fetch; it is empty until then, so the
     * rows bind empty lists.
     */
    final List<Entity> fetchedChannels;
    final Activity activity;
    /**
     * Randomly picked channels shown as recommendations
     */
    private final List<Entity> bookedChannels;
    /**
     * Remaining channels that are not subscribed yet
     */
    private final List<Entity> suggestedChannels;
    /**
     * Subscribing channel
     */
    private final List<Entity> subscribedChannels;
    private ItemClickListener bookedClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(Entity entity) {
            if (entity != null) {
                // Unsubscribe and offer the channel again
                ChannelManager.getInstance().removeChannel(entity);
                shuffleChannels();
            }
        }
    };
    private ItemClickListener suggestedClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(Entity entity) {
            if (entity != null) {
                // Subscribe to the channel
                ChannelManager.getInstance().addChannel(entity);
                shuffleChannels();
            }
        }
    };
    private ChannelGridViewHolder bookedHolder;
    private ChannelsHolder recommendHolder;
    private ChannelGridViewHolder suggestedHolder;

    public HomeChannelAdapter(Activity activity) {
        this.activity = activity;
        this.bookedChannels = new ArrayList<>();
        this.suggestedChannels = new ArrayList<>();
        this.fetchedChannels = new ArrayList<>();
        // Kept as the list ChannelManager returned here and never requested again; shuffleChannels
        // and mergeStats read this reference.
        this.subscribedChannels = ChannelManager.getInstance().getChannels();
        loadChannels();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        RecyclerView.ViewHolder viewHolder = null;
        // viewType equals position (see getItemViewType), so the three branches cover every row;
        // each created holder is also stored in a field that onBindViewHolder uses.
        if (viewType == 0) {
            View root = inflater.inflate(R.layout.channels_in_grid_item, parent, false);
            bookedHolder = new ChannelGridViewHolder(root);
            bookedHolder.topTag.setText(R.string.my_booked_channel);
            bookedHolder.setListener(bookedClickListener);
            bookedHolder.managementText.setOnClickListener(new HomeChannelAdapter$3(this));
            viewHolder = bookedHolder;
        } else if (viewType == 1) {
            View root = inflater.inflate(R.layout.landing_channel_item, parent, false);
            //Set list item layout
            root.findViewById(R.id.top_tag).setVisibility(View.GONE);
            root.findViewById(R.id.recommend_tag).setVisibility(View.VISIBLE);
            recommendHolder = new ChannelsHolder(root, false);
            viewHolder = recommendHolder;
        } else if (viewType == 2) {
            View root = inflater.inflate(R.layout.channels_in_grid_item, parent, false);
            // Extra 15dp top padding separates this grid from the recommendation row above.
            root.setPadding(0, CommonUtils.dpToPx(15f), 0, 0);
            suggestedHolder = new ChannelGridViewHolder(root);
            String original = CommonUtils.getStringById(R.string.all_avaiable_channel) + " ";
            String title = original + CommonUtils.getStringById(R.string.click_to_book);
            SpannableString finalTitle = new SpannableString(title);
            ForegroundColorSpan span = new ForegroundColorSpan(CommonUtils.getColorById(R.color.main_color));
            // Only the appended click-to-book text, from original.length() to the end, gets the
            // main color; the trailing space keeps the two parts apart.
            finalTitle.setSpan(span, original.length(), title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            suggestedHolder.topTag.setText(finalTitle);
            suggestedHolder.setListener(suggestedClickListener);
            suggestedHolder.managementText.setVisibility(View.GONE);
            viewHolder = suggestedHolder;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each row is rebound through its stored holder field with the current list, so
        // notifyDataSetChanged after a reshuffle refreshes all three rows.
        int type = getItemViewType(position);
        //First part of item
        if (type == 0) {
            bookedHolder.setEntities(subscribedChannels);
        } else if (type == 1) {
            recommendHolder.setChannels(bookedChannels);
        } else if (type == 2) {
            suggestedHolder.setEntities(suggestedChannels);
        }
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Position doubles as view type, so each of the three rows gets its own layout.
        return position;
    }

    public void loadChannels() {
        ChannelListRequest.loadAllChannels(new ObjectCallback<List<Entity>>() {
            @Override
            public void onResult(boolean success, String errorMessage, List<Entity> data) {
                if (success) {
                    // A failed call or a null or empty list leaves the previous lists and display
                    // unchanged.
                    if (data != null && !data.isEmpty()) {
                        fetchedChannels.clear();
                        fetchedChannels.addAll(data);
                        // Random mix
                        shuffleChannels();
                        // Updates the status of the local cache
                        mergeStats();
                        // shuffleChannels has already redrawn; this second notify also covers the
                        // stats that mergeStats copied into subscribed entries.
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Matches each subscribed channel to the fetched one by equals via indexOf and copies its
     * stats when the fetched stats are non-null, keeping the older stats otherwise. It then
     * persists the subscription list through ChannelManager. With nothing fetched it returns
     * without saving.
     */
    final void mergeStats() {
        if (fetchedChannels.isEmpty()) {
            return;
        }
        for (Entity subscribed : subscribedChannels) {
            int index = fetchedChannels.indexOf(subscribed);
            if (index != -1) {
                Entity fetched = fetchedChannels.get(index);
                if (fetched.stats != null) {
                    subscribed.stats = fetched.stats;
                }
            }
        }
        ChannelManager.getInstance().saveChannels();
    }

    public void shuffleChannels() {
        // With nothing fetched yet, the lists stay as they are and only a redraw happens.
        if (!fetchedChannels.isEmpty()) {
            List<Entity> temporaryList = new ArrayList<>();
            temporaryList.addAll(fetchedChannels);
            bookedChannels.clear();
            suggestedChannels.clear();
            for (Entity subscribedChannel : subscribedChannels) {
                // List.remove(Object) drops the first equal entry, leaving only unsubscribed
                // channels.
                temporaryList.remove(subscribedChannel);
            }
            // Random selection of up to two recommendations
            Random random = new Random();
            // Picks only while more than two remain. With 5 unsubscribed there are 2 picks and 3
            // suggested. With 3 there is 1 pick (3 > 2, then 2 is not) and 2 suggested. With 2 or
            // fewer there are no picks.
            while (temporaryList.size() > 2 && bookedChannels.size() < 2) {
                int index = random.nextInt(temporaryList.size());
                bookedChannels.add(temporaryList.remove(index));
            }
            // Whatever was not picked becomes the suggested grid, so each unsubscribed channel
            // lands in exactly one of the two rows.
            suggestedChannels.addAll(temporaryList);
        }
        notifyDataSetChanged();
    }
}
