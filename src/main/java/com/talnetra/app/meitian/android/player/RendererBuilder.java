package com.talnetra.app.meitian.android.player;

import com.google.android.exoplayer.TrackRenderer;

/**
 * Builds the renderers a PlaybackController prepares its player with.
 */
public interface RendererBuilder {
    TrackRenderer[] buildRenderers();
}
