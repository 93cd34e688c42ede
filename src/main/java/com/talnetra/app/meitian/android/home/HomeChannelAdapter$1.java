/*
 * Handles a click on a channel item by posting the item's channel id as a TextEvent on the default
 * EventBus and then finishing the adapter's activity.
 */
package com.talnetra.app.meitian.android.home;

import com.talnetra.app.meitian.android.event.TextEvent;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.viewholders.ItemClickListener;

import de.greenrobot.event.EventBus;

class HomeChannelAdapter$1 implements ItemClickListener {
    final HomeChannelAdapter adapter;

    HomeChannelAdapter$1(HomeChannelAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(Entity entity) {
        // entity.channel is dereferenced directly, so an entity without a channel throws a
        // NullPointerException here.
        TextEvent textEvent = new TextEvent(entity.channel.channelId);
        EventBus.getDefault().post(textEvent);
        this.adapter.activity.finish();
    }
}
