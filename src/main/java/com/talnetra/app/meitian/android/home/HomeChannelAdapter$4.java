/*
 * Receives a channel-list result: when it succeeds with a non-null list, it replaces the adapter's
 * fetchedChannels and then runs mergeStats followed by shuffleChannels.
 */
package com.talnetra.app.meitian.android.home;

import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

import java.util.List;

class HomeChannelAdapter$4 implements ObjectCallback<List<Entity>> {
    final HomeChannelAdapter adapter;

    HomeChannelAdapter$4(HomeChannelAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResult(boolean success, String msg, List<Entity> entities) {
        // A failure or a null list leaves fetchedChannels as it was, and msg is never read.
        if (success && entities != null) {
            // Clearing first means the list holds only this result, with nothing carried over from
            // earlier fetches.
            this.adapter.fetchedChannels.clear();
            this.adapter.fetchedChannels.addAll(entities);
            this.adapter.mergeStats();
            this.adapter.shuffleChannels();
        }
    }
}
