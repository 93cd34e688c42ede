// Stand-in for ExoPlayer 1 (r1.5.x), not served by any registry: a renderer the player is prepared with.
// Nothing is decoded; a renderer only tells its duration (unknown unless a subclass knows it)
// and takes the messages sent to it.
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {
    public static final long UNKNOWN_TIME_US = -1;

    protected long getDurationUs() {
        return UNKNOWN_TIME_US;
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }
}
