package com.talnetra.app.meitian.android.home;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.viewholders.ItemClickListener;

class HomeChannelAdapter$2 implements ItemClickListener {
    final HomeChannelAdapter this$0;

    HomeChannelAdapter$2(HomeChannelAdapter this$0) {
        this.this$0 = this$0;
    }

    /**
     * Passes the chosen entity to the shared ChannelManager instance to add as a channel.
     */
    @Override
    public void onItemClick(Entity entity) {
        ChannelManager.getInstance().addChannel(entity);
    }
}
