/*
 * Builds an overlay of three icon buttons over a player view and keeps their icons and visibility
 * in step with the player and the full-screen flag. The play button toggles the attached
 * MediaPlayerControl. showForTimeout shows the overlay and schedules hideRunnable, and hide
 * cancels that schedule. Once initAudio has run, volume keys are consumed here to adjust music
 * volume. Call bindViews to attach the overlay, setMediaPlayer to connect it, and showForTimeout
 * to reveal it.
 */
package com.talnetra.app.meitian.android.player;

import android.content.Context;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

/**
 * Controls laid over a player: play/pause in the middle, back at the top left, expand at the
 * bottom right. Shown for a timeout, hidden on a second tap.
 */
public class VideoController extends FrameLayout {
    /**
     * Read only by updateButtons, so a change appears on the next show, bind, player or
     * full-screen update.
     */
    public boolean showExpand;
    public final ImageView playButton;
    public final ImageView expandButton;
    public final ImageView backButton;
    private MediaController.MediaPlayerControl player;
    private AudioManager audioManager;
    private boolean fullScreen;
    /**
     * A single instance, so removeCallbacks can cancel a pending auto-hide before a new one is
     * posted.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public VideoController(Context context) {
        super(context);
        // Each button sits in the same FrameLayout, placed by gravity alone.
        playButton = addButton(android.R.drawable.ic_media_play, Gravity.CENTER);
        expandButton = addButton(android.R.drawable.ic_menu_crop, Gravity.BOTTOM | Gravity.RIGHT);
        backButton = addButton(android.R.drawable.ic_media_previous, Gravity.TOP | Gravity.LEFT);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no player attached, taps do nothing. After the toggle the icon is refreshed
                // from isPlaying.
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.start();
                    }
                    updateButtons();
                }
            }
        });
        // The overlay starts hidden until showForTimeout is called.
        setVisibility(GONE);
    }

    private ImageView addButton(int icon, int gravity) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(icon);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    /**
     * Until this is called, audioManager is null and volume keys fall through to the default
     * handling.
     */
    public void initAudio() {
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Puts the controls on top of the player's views.
     */
    public void bindViews(ViewGroup parent) {
        // MATCH_PARENT covers the whole parent, so the corner gravities place the buttons at the
        // parent's edges.
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateButtons();
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
        updateButtons();
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        updateButtons();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void hide() {
        // Cancels any pending auto-hide so it cannot fire after a manual hide.
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }

    /**
     * A timeout of 0 keeps the controls until hide is called.
     */
    public void showForTimeout(int timeoutMs) {
        // Icons are refreshed before the overlay becomes visible. Any earlier timer is cleared, so
        // only the latest timeout applies.
        updateButtons();
        setVisibility(VISIBLE);
        removeCallbacks(hideRunnable);
        if (timeoutMs > 0) {
            postDelayed(hideRunnable, timeoutMs);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down is handled, so one press changes volume by one step. Key-up and all other
        // keys go to the normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && audioManager != null
                && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                    ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void updateButtons() {
        // Shows the pause icon only while an attached player reports playing.
        playButton.setImageResource(player != null && player.isPlaying()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // For example, with fullScreen true and showExpand false, expand is hidden and back is
        // shown; outside full screen, expand is always shown and back is hidden.
        expandButton.setVisibility(showExpand || !fullScreen ? VISIBLE : GONE);
        backButton.setVisibility(fullScreen ? VISIBLE : GONE);
    }
}
