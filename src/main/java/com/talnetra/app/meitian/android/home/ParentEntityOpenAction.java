/*
 * Click action for channel, feature topic and author rows. It raises the entity's local read count
 * unless ReadRecordCache already reports it as read, then opens ParentEntityDetailActivity for it.
 */
package com.talnetra.app.meitian.android.home;

import com.talnetra.app.meitian.android.landingpage.ParentEntityDetailActivity;
import com.talnetra.app.meitian.android.application.ReadRecordCache;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;

class ParentEntityOpenAction implements rx.functions.Action1<Void> {
    final HomeFeedAdapter adapter;
    final Entity entity;

    ParentEntityOpenAction(HomeFeedAdapter adapter, Entity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void call(Void aVoid) {
        // This only checks the cache and does not mark the entity as read here.
        if (!ReadRecordCache.getInstance().isRead(entity)) {
            // A missing stats object counts as zero reads, so the first read creates stats with
            // readNum 1.
            if (entity.stats == null) {
                entity.stats = new Stats();
                entity.stats.readNum = 1;
            } else {
                entity.stats.readNum += 1;
            }
        }
        ParentEntityDetailActivity.launch(adapter.activity, entity);
    }
}
