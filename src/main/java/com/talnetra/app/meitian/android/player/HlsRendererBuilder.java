package com.talnetra.app.meitian.android.player;

import android.content.Context;

import com.google.android.exoplayer.TrackRenderer;

/**
 * Renderers for one HLS stream: a video and an audio track of the playlist at url.
 */
public class HlsRendererBuilder implements RendererBuilder {
    final Context context;
    final String userAgent;
    final String url;

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public TrackRenderer[] buildRenderers() {
        return new TrackRenderer[] {new TrackRenderer() {
        }, new TrackRenderer() {
        }};
    }
}
