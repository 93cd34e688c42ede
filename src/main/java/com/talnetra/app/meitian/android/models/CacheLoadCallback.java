package com.talnetra.app.meitian.android.models;

import android.text.TextUtils;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.util.PresetEntities;

import java.util.List;

/**
 * Merges an EntityFeed page into the cache and decides whether the welcome message is shown.
 */
class CacheLoadCallback implements ListCallback<List<Entity>> {
    final LocalEntityCache cache;

    CacheLoadCallback(LocalEntityCache cache) {
        this.cache = cache;
    }

    @Override
    public void onResult(boolean ok, String message, List<Entity> data, String nextPage) {
        boolean modified = false;

        this.cache.loading = false;
        if(ok) {
            // nextPage is null means we get the top page
            if(TextUtils.isEmpty(this.cache.nextPage)) {
                modified = true;

                // check if the cache persisted, has more updates
                if(data != null && !data.isEmpty()) {
                    // if the older news not equals the newest, set flag
                    int top = (!this.cache.entities.isEmpty() && this.cache.entities.get(0).equals(PresetEntities.welcomeFeedback)) ? 1 : 0;
                    if(this.cache.entities.size() > top && !this.cache.entities.get(top).equals(data.get(data.size() - 1))) {
                        this.cache.hasUpdates = true;
                    }
                    this.cache.entities.clear();
                }
            }

            if(data != null) {
                for(Entity entity : data) {
                    if(!this.cache.entities.contains(entity)) {
                        // Each item goes to the front, so the page ends up in reverse order.
                        // Entities already cached are skipped.
                        this.cache.entities.add(0, entity);
                    }
                }
            }

            this.cache.nextPage = nextPage;
            // if current cache is empty but still has more entities
            if(this.cache.entities.isEmpty() && !TextUtils.isEmpty(this.cache.nextPage)) {
                // Keeps paging until something is cached, and the listener is not told until then.
                this.cache.loadMore();
            } else {
                // remove the welcome entity if already exists
                while(this.cache.entities.contains(PresetEntities.welcomeFeedback)) {
                    this.cache.entities.remove(PresetEntities.welcomeFeedback);
                }

                // show the welcome entity only when nothing more
                if(TextUtils.isEmpty(this.cache.nextPage)) {
                    this.cache.entities.add(0, PresetEntities.welcomeFeedback);
                }

                if(this.cache.listener != null) {
                    this.cache.listener.onResult(true, modified, message);
                }
            }
        } else {
            if(this.cache.listener != null) {
                this.cache.listener.onResult(false, false, message);
            }
        }
    }
}
