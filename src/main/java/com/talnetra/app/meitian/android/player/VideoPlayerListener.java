/*
 * Defines the callbacks for player state, errors and video size; PlaybackController forwards the
 * first two from its ExoPlayer to each listener.
 */
package com.talnetra.app.meitian.android.player;

/**
 * Events a PlaybackController reports to VideoPlayer.
 */
public interface VideoPlayerListener {
    void onStateChanged(boolean playWhenReady, int playbackState);

    void onError(Exception e);

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
}
