/*
 * Tracks the furthest progress reached against a total and reports it to StatsLogger as a whole
 * percentage from 1 to 100; a reading of zero is not sent.
 */
package com.talnetra.app.meitian.android.stats;

import com.talnetra.app.meitian.android.models.datamodels.Entity;

/**
 * 用来保存某个Entity已读的比例
 */
public final class ReadProportionTracker {
    private int total;
    private int maxProgress;

    public void setTotal(int total) {
        this.total = total;
    }

    public void updateMaxProgress(int maxProgress) {
        if (maxProgress > this.maxProgress) {
            this.maxProgress = maxProgress;
        }
    }

    public void reportReadProportion(Entity entity) {
        // A total of zero or less becomes 1, which avoids dividing by zero; any positive progress
        // then counts as 100.
        if (total <= 0) {
            total = 1;
        }
        int readProportion;
        if (maxProgress >= total) {
            readProportion = 100;
        } else {
            // Example: maxProgress 37 of total 150 gives 24.67, truncated to 24; 1 of 150
            // truncates to 0 and is not reported.
            readProportion = (int) (((float) maxProgress) / total * 100);
        }
        if (readProportion == 0) {
            return;
        }
        StatsLogger.getInstance().recordReadProportion(entity.id, entity.type, readProportion, entity.context);
    }
}
