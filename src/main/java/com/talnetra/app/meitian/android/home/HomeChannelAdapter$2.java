/*
 * Handles a click on a channel item by passing the entity to the shared ChannelManager instance
 * through addChannel; the stored adapter is never read.
 */
package com.talnetra.app.meitian.android.home;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.viewholders.ItemClickListener;

class HomeChannelAdapter$2 implements ItemClickListener {
    final HomeChannelAdapter adapter;

    HomeChannelAdapter$2(HomeChannelAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(Entity entity) {
        ChannelManager.getInstance().addChannel(entity);
    }
}
