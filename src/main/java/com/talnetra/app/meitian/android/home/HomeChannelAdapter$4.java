package com.talnetra.app.meitian.android.home;

import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

import java.util.List;

class HomeChannelAdapter$4 implements ObjectCallback<List<Entity>> {
    final HomeChannelAdapter this$0;

    HomeChannelAdapter$4(HomeChannelAdapter this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onResult(boolean success, String msg, List<Entity> entities) {
        // On failure or a null list, fetchedChannels keeps its previous contents. On success the
        // list is replaced, and mergeStats runs before shuffleChannels.
        if (success && entities != null) {
            this.this$0.fetchedChannels.clear();
            this.this$0.fetchedChannels.addAll(entities);
            this.this$0.mergeStats();
            this.this$0.shuffleChannels();
        }
    }
}
