package com.talnetra.app.meitian.android.home;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.viewholder.EntityFavoriteListener;

/**
 * Removes the entity from ChannelManager if it is present and adds it otherwise. It then calls
 * notifyDataSetChanged() on the adapter after every toggle.
 */
class FavoriteToggleListener implements EntityFavoriteListener {
    final HomeFeedAdapter adapter;

    FavoriteToggleListener(HomeFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFavoriteToggle(Entity entity) {
        if (ChannelManager.getInstance().containsChannel(entity)) {
            ChannelManager.getInstance().removeChannel(entity);
        } else {
            ChannelManager.getInstance().addChannel(entity);
        }
        adapter.notifyDataSetChanged();
    }
}
