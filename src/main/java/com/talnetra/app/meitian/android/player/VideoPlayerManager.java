/*
 * Keeps a process-wide list of live players, capped at maxCount, which is one, so creating a
 * player first releases the older ones. Callers reach the single instance through getInstance and
 * should hand players back through releasePlayer or releaseAll so the list and the players stay in
 * step.
 */
package com.talnetra.app.meitian.android.player;

import android.content.Context;

import com.talnetra.app.meitian.android.models.datamodels.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理播放器
 */
public class VideoPlayerManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile VideoPlayerManager instance = null;
    private static int maxCount = 1;
    private final List<VideoPlayer> players = new ArrayList<>();

    private VideoPlayerManager() {
    }

    public static VideoPlayerManager getInstance() {
        if (instance == null) {
            synchronized (VideoPlayerManager.class) {
                if (instance == null) {
                    instance = new VideoPlayerManager();
                }
            }
        }
        return instance;
    }

    public VideoPlayer createPlayer(Context context, Entity entity, boolean fullScreen) {
        VideoPlayer player = new VideoPlayer(context, entity, fullScreen);
        // With maxCount 1 the loop releases every existing player, oldest first; the new player is
        // already constructed at this point.
        while (players.size() > maxCount - 1) {
            players.remove(0).release();
        }
        players.add(player);
        return player;
    }

    /**
     * Removing a player that is not in the list changes nothing, and release still runs on it.
     */
    public void releasePlayer(VideoPlayer player) {
        if (player != null) {
            players.remove(player);
            player.release();
        }
    }

    public void releaseAll() {
        while (players.size() > 0) {
            players.remove(0).release();
        }
    }

    public void pauseAll() {
        for (VideoPlayer player : players) {
            player.pause();
        }
    }
}
