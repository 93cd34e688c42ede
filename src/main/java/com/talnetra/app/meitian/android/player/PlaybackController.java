/*
 * Owns one ExoPlayer, prepares it with the renderers from a RendererBuilder, and fans its state
 * and error callbacks out to registered VideoPlayerListeners. Callers register listeners, call
 * prepare, then drive playback through setPlayWhenReady and seekTo or through the PlayerControl
 * wrapper. release frees the player, and the controller cannot be prepared again after that.
 */
package com.talnetra.app.meitian.android.player;

import android.view.Surface;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.PlayerControl;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One ExoPlayer with the renderers of a RendererBuilder, reporting to VideoPlayerListeners.
 */
public class PlaybackController implements ExoPlayer.Listener {
    private final RendererBuilder rendererBuilder;
    private final ExoPlayer player;
    private final PlayerControl playerControl;
    /**
     * Copy-on-write, so a listener can be added while events are being dispatched; each dispatch
     * walks a snapshot of the list.
     */
    private final CopyOnWriteArrayList<VideoPlayerListener> listeners = new CopyOnWriteArrayList<>();
    private Surface surface;
    private boolean backgrounded;

    public PlaybackController(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        // Built for two renderers, so buildRenderers must return exactly two. The other two
        // arguments are ExoPlayer's minimum buffer and rebuffer times in milliseconds.
        player = ExoPlayer.Factory.newInstance(2, 1000, 5000);
        player.addListener(this);
        // PlayerControl wraps the same player, so both paths act on one playback.
        playerControl = new PlayerControl(player);
    }

    public PlayerControl getPlayerControl() {
        return playerControl;
    }

    public void addListener(VideoPlayerListener listener) {
        listeners.add(listener);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Only drops the reference held here.
     */
    public void blockingClearSurface() {
        surface = null;
    }

    public boolean getBackgrounded() {
        return backgrounded;
    }

    public void setBackgrounded(boolean backgrounded) {
        this.backgrounded = backgrounded;
    }

    /**
     * Add listeners before calling this so they receive the first state changes.
     */
    public void prepare() {
        player.prepare(rendererBuilder.buildRenderers());
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void release() {
        surface = null;
        player.release();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Listeners are called in the order they were added, on the thread ExoPlayer uses for its
        // callbacks.
        for (VideoPlayerListener listener : listeners) {
            listener.onStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        for (VideoPlayerListener listener : listeners) {
            listener.onError(error);
        }
    }
}
