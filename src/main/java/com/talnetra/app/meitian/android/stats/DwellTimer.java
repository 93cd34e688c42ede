/*
 * Measures how long an Entity is shown, summing only the time between start or resume and pause,
 * and reports it in whole seconds to StatsLogger.
 */
package com.talnetra.app.meitian.android.stats;

import com.talnetra.app.meitian.android.models.datamodels.Entity;

/**
 * 用来保存某个Entity展现的时间
 */
public final class DwellTimer {
    private long startTime;
    private long elapsed;
    private boolean paused;

    public void start() {
        elapsed = 0;
        startTime = System.currentTimeMillis();
        paused = false;
    }

    public void pause() {
        elapsed = elapsed + System.currentTimeMillis() - startTime;
        startTime = System.currentTimeMillis();
        paused = true;
    }

    public void resume() {
        startTime = System.currentTimeMillis();
        paused = false;
    }

    /**
     * Example: start, 3000 ms visible, pause, resume, 1500 ms more, then report gives 4500 ms,
     * sent as 4 seconds because the division truncates; a null entity reports nothing.
     */
    public void reportDwellTime(Entity entity) {
        if (entity != null) {
            // A paused timer already counted its time in pause().
            if (!paused) {
                elapsed = elapsed + System.currentTimeMillis() - startTime;
            }
            StatsLogger.getInstance().recordDwellTime(entity.id, entity.type, (int) (elapsed / 1000), entity.context);
        }
    }

}
