/*
 * Opens a content entity's detail screen from a feed row click, passing along the channel context
 * of the adapter's parent entity.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.RecyclerView;

import com.talnetra.app.meitian.android.viewholders.EntityType;
import com.talnetra.app.meitian.android.application.ReadRecordCache;
import com.talnetra.app.meitian.android.landingpage.EntityActivity;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;

/**
 * Click action for article, video, album, trial and trial report rows. It counts a read locally,
 * then opens EntityActivity with the channel name and the holder's getAdapterPosition().
 */
class ReadEntityAction implements rx.functions.Action1<Void> {
    final HomeFeedAdapter adapter;
    final Entity entity;
    final RecyclerView.ViewHolder holder;

    ReadEntityAction(HomeFeedAdapter adapter, Entity entity, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.entity = entity;
        this.holder = holder;
    }

    @Override
    public void call(Void aVoid) {
        // The name stays empty unless parentEntity is a channel. It is empty when parentEntity is
        // null or an author, for example.
        String channelName = "";
        if (null != adapter.parentEntity) {
            if (adapter.parentEntity.type == EntityType.CHANNEL.code) {
                // A channel-type parent must carry a non-null channel.
                channelName = adapter.parentEntity.channel.englishName;
            }
        }

        if (!ReadRecordCache.getInstance().isRead(entity)) {
            // A missing stats object counts as zero reads. Otherwise readNum goes up by one, for
            // example from 7 to 8.
            if (entity.stats == null) {
                entity.stats = new Stats();
                entity.stats.readNum = 1;
            } else {
                entity.stats.readNum += 1;
            }
        }
        // The position is read at click time, so it reflects rows inserted above since binding. It
        // is NO_POSITION (-1) if the holder was removed and not yet laid out again.
        EntityActivity.start(adapter.activity, entity, channelName, holder.getAdapterPosition());
    }
}
