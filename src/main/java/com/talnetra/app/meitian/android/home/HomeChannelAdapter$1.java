package com.talnetra.app.meitian.android.home;

import com.talnetra.app.meitian.android.event.TextEvent;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.viewholders.ItemClickListener;

import de.greenrobot.event.EventBus;

class HomeChannelAdapter$1 implements ItemClickListener {
    final HomeChannelAdapter this$0;

    HomeChannelAdapter$1(HomeChannelAdapter this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onItemClick(Entity entity) {
        TextEvent textEvent = new TextEvent(entity.channel.channelId);
        EventBus.getDefault().post(textEvent);
        this.this$0.activity.finish();
    }
}
