// Stand-in for ExoPlayer 1 (r1.5.x), not served by any registry: the player Factory makes.
// Decodes nothing: prepare() reports PREPARING then READY; while playWhenReady the position
// runs with the clock, and at the renderers' duration the player reports ENDED.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

final class ClockPlayer implements ExoPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = UNKNOWN_TIME;
    private long basePositionMs;
    private long baseTimeMs;

    private final Runnable ready = new Runnable() {
        @Override
        public void run() {
            setState(STATE_READY);
            scheduleEnd();
        }
    };

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            basePositionMs = durationMs;
            setState(STATE_ENDED);
        }
    };

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        durationMs = UNKNOWN_TIME;
        for (TrackRenderer renderer : renderers) {
            if (renderer != null && renderer.getDurationUs() >= 0) {
                durationMs = Math.max(durationMs, renderer.getDurationUs() / 1000);
            }
        }
        // This player never reports BUFFERING, which ExoPlayer reports while its renderers lack
        // data.
        setState(STATE_PREPARING);
        handler.post(ready);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        basePositionMs = getCurrentPosition();
        baseTimeMs = SystemClock.uptimeMillis();
        this.playWhenReady = playWhenReady;
        scheduleEnd();
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayWhenReadyCommitted();
                }
            }
        });
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Always true here, whereas ExoPlayer returns false until its playback thread has acknowledged
     * every setPlayWhenReady call.
     */
    @Override
    public boolean isPlayWhenReadyCommitted() {
        return true;
    }

    @Override
    public void seekTo(long positionMs) {
        basePositionMs = durationMs >= 0 ? Math.min(positionMs, durationMs) : positionMs;
        baseTimeMs = SystemClock.uptimeMillis();
        if (state == STATE_ENDED && (durationMs < 0 || basePositionMs < durationMs)) {
            setState(STATE_READY);
        }
        scheduleEnd();
    }

    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        basePositionMs = getCurrentPosition();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        basePositionMs = getCurrentPosition();
        state = STATE_IDLE;
        listeners.clear();
    }

    /**
     * Delivered on the main looper here; ExoPlayer delivers on its playback thread.
     */
    @Override
    public void sendMessage(final ExoPlayerComponent target, final int messageType, final Object message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(target, messageType, message);
            }
        });
    }

    /**
     * Runs handleMessage at once on the caller's thread, whereas ExoPlayer passes the message to
     * its playback thread and blocks until it is handled.
     */
    @Override
    public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
        deliver(target, messageType, message);
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        long position = basePositionMs;
        if (playWhenReady && state == STATE_READY) {
            position += SystemClock.uptimeMillis() - baseTimeMs;
        }
        return durationMs >= 0 ? Math.min(position, durationMs) : position;
    }

    /**
     * Reports everything as buffered once a duration is known, unlike ExoPlayer, which reports how
     * far its renderers have buffered.
     */
    @Override
    public long getBufferedPosition() {
        return durationMs;
    }

    @Override
    public int getBufferedPercentage() {
        return durationMs > 0 ? 100 : 0;
    }

    private void deliver(ExoPlayerComponent target, int messageType, Object message) {
        try {
            target.handleMessage(messageType, message);
        } catch (ExoPlaybackException e) {
            for (Listener listener : listeners) {
                listener.onPlayerError(e);
            }
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(end);
        if (playWhenReady && state == STATE_READY && durationMs >= 0) {
            handler.postDelayed(end, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void setState(int state) {
        if (state == STATE_READY || this.state == STATE_READY) {
            basePositionMs = getCurrentPosition();
            baseTimeMs = SystemClock.uptimeMillis();
        }
        this.state = state;
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
