/*
 * Plays an entity's HLS stream in a TextureView inside a black outer frame that can be attached to
 * any container, shown inline at 16:9 or turned 90 degrees into a full-screen view. The
 * constructor inflates and wires the views, the controller, the audio-capabilities receiver and an
 * optional orientation listener; playback starts once the TextureView's surface is available and
 * calls preparePlayer. Every restart goes through savePositionAndRelease and then preparePlayer,
 * with playbackPosition and needsPrepare carrying state from the old PlayerController to the new
 * one. release records watch statistics, then destroy unregisters the receivers and frees the
 * player.
 */
package com.talnetra.app.meitian.android.video;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.crashlytics.android.answers.CustomEvent;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.util.Util;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.AppInfo;
import com.talnetra.app.meitian.android.network.NetworkUtils;
import com.talnetra.app.meitian.android.stats.ImageStats;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.util.ToastHelper;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

public class VideoPlayerView implements com.google.android.exoplayer.audio.AudioCapabilitiesReceiver.Listener, PlaybackListener {

    private final Context context;


    TextureView textureView;
    private ImageView loadingView;

    private Entity entity;

    final FullScreenController controller;
    final FrameLayout blackOuterView;
    private final AspectRatioFrameLayout aspectRatioLayout;

    /**
     * Null whenever no playback is prepared; savePositionAndRelease sets it to null, so callers
     * check it before each use.
     */
    PlayerController player;
    /**
     * Position in milliseconds carried across player rebuilds: saved on release and applied by
     * preparePlayer when it creates a new player.
     */
    private long playbackPosition;
    /**
     * True when the next preparePlayer must call prepare(); set for each new player and after an
     * error that is not retried.
     */
    private boolean needsPrepare;
    /**
     * Limits automatic recovery to one attempt per run of errors; cleared only when the player
     * reports the ready state.
     */
    private boolean retried;


    private com.google.android.exoplayer.audio.AudioCapabilitiesReceiver audioManager;


    boolean fullScreen;
    private boolean autoRotateEnabled;
    private OrientationEventListener orientationListener;

    public ViewGroup containerView;

    public VideoPlayerView(Context context, Entity entity, boolean autoRotateEnabled) {
        this.context = context;

        this.entity = entity;
        this.autoRotateEnabled = autoRotateEnabled;

        // Inflated with no parent, so nothing is on screen until attachToContainer adds
        // blackOuterView to a container.
        View rootView = LayoutInflater.from(context).inflate(R.layout.video_player_view, null, false);
        aspectRatioLayout = (AspectRatioFrameLayout) rootView.findViewById(R.id.video_frame);


        blackOuterView = (FrameLayout) rootView.findViewById(R.id.video_black_outer);
        textureView = (TextureView) rootView.findViewById(R.id.surface_view);
        textureView.setSurfaceTextureListener(surfaceListener);


        loadingView = (ImageView) rootView.findViewById(R.id.imv_loading);
        ((AnimationDrawable)loadingView.getDrawable()).start();


        // Any touch shows the controls and returns false, so the view's own touch handling still
        // runs.
        blackOuterView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                controller.show();
                return false;
            }
        });
        blackOuterView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                controller.show();

                // Play/pause and space flip playWhenReady on key release only. Right and left move
                // stepSeconds (60 s) on any action other than key-up, repeats included, and
                // seekSeconds (120 s) on key-up, clamped to 0..duration; at 30 s, left on key-down
                // computes 30000 - 60000 = -30000 and seeks to 0. Up and down return false and are
                // left to other handlers.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_SPACE:
                        if (player == null) return true;
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            player.setPlayWhenReady(!player.getPlayWhenReady());
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (player == null) return true;
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            player.seekTo(Math.max(0, Math.min(player.getCurrentPosition() + seekSeconds * 1000,
                                    player.getDuration())));
                        } else {
                            player.seekTo(Math.max(0, Math.min(player.getCurrentPosition() + stepSeconds * 1000,
                                    player.getDuration())));
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (player == null) return true;
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            player.seekTo(Math.max(0, Math.min(player.getCurrentPosition() - seekSeconds * 1000,
                                    player.getDuration())));
                        } else {
                            player.seekTo(Math.max(0, Math.min(player.getCurrentPosition() - stepSeconds * 1000,
                                    player.getDuration())));
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        break;
                }
                return false;
            }
        });

        controller = new FullScreenController(context);
        controller.init();
        controller.autoRotateEnabled = this.autoRotateEnabled;
        controller.attachTo(blackOuterView);

        // Toggles between inline and full screen; this button enters with landscape true, a +90
        // degree turn.
        controller.fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fullScreen) {
                    exitFullScreen();
                } else {
                    enterFullScreen(true);
                }
            }
        });

        controller.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFullScreen();
            }
        });

        // Registered for the life of this view; destroy unregisters it and clears the field, so a
        // repeated destroy skips it.
        audioManager = new com.google.android.exoplayer.audio.AudioCapabilitiesReceiver(context, this);
        audioManager.register();

        // The orientation listener exists only when the caller enables auto-rotate and the system
        // auto-rotate setting reads 1; otherwise orientationListener stays null.
        if (this.autoRotateEnabled
                && Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            orientationListener = new OrientationEventListener(context) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // Readings are ignored outside full screen; ORIENTATION_UNKNOWN (-1) is below
                    // 30 and so is treated as portrait.
                    if (!fullScreen) return;

                    // if orientation within 30 degree of portrait, change to portrait
                    if (orientation < 30 || orientation > 330) {
                        orientation = 0;
                    }

                    // if orientation is landscape, rotate video by 180 degree
                    if (orientation < 180 && orientation > 150) {
                        orientation = 180;
                    }

                    // Any reading not snapped above, such as 90, becomes the target rotation
                    // directly; the animation runs for animDuration / 2 = 150 ms.
                    ViewCompat.animate(blackOuterView)
                            .setDuration(animDuration / 2)
                            .setInterpolator(new DecelerateInterpolator())
                            .rotation(orientation)
                            .start();
                }
            };
            orientationListener.enable();
        }

        // record video analytics
        com.crashlytics.android.answers.Answers.getInstance().logCustom(new CustomEvent("Play Video")
                .putCustomAttribute("Content ID", entity.id)
                .putCustomAttribute("Content Name", entity.getTitle())
                .putCustomAttribute("distribution_channel", AppInfo.distributionChannel));
    }

    /**
     * The view leaves its container first, then statistics are read from the live player before
     * destroy releases it. Positions in milliseconds are truncated to whole seconds, so 125400 ms
     * is recorded as 125; with no player, nothing is recorded.
     */
    public void release() {
        if (containerView != null) {
            containerView.setKeepScreenOn(false);
            containerView.removeView(blackOuterView);
            containerView = null;
        }

        if (player != null) {
            int position = (int)(player.getCurrentPosition() / 1000);
            int duration = (int)(player.getDuration() / 1000);
            ImageStats stats = new ImageStats();
            stats.setDuration(duration);
            stats.setPosition(position);

            stats.recordEntity(entity);
        }

        destroy();
    }

    /**
     * A null container is ignored. A view already in another container is removed first, since a
     * view can have only one parent. The black view copies the container's layout width and
     * height, which may be the MATCH_PARENT or WRAP_CONTENT constants, and is centered.
     */
    public void attachToContainer(ViewGroup container) {
        if (container == null) return;
        if (containerView != null) {
            containerView.removeView(blackOuterView);
            containerView = null;
        }
        container.setKeepScreenOn(true);
        containerView = container;

        // add layout params to black view to center it
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                container.getLayoutParams().width, container.getLayoutParams().height);
        flp.gravity = Gravity.CENTER;
        blackOuterView.setLayoutParams(flp);

        container.addView(blackOuterView);
    }

    /**
     * The current player is released first, which leaves player null, so the given millisecond
     * position replaces the one just saved and preparePlayer(true) builds a fresh player that
     * seeks there.
     */
    public void playFrom(long position) {
        savePositionAndRelease();
        playbackPosition = position;
        if (player == null) {
            preparePlayer(true);
        } else {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Acts only when attached and holding a player that is not playing; it restarts from the
     * current position through playFrom.
     */
    public void resumeIfPaused() {
        if (containerView != null && player != null && !player.getPlayerControl().isPlaying()) {
            playFrom(player.getCurrentPosition());
        }
    }

    /**
     * Re-adds the view to the same container and forces prepare before rebuilding at the current
     * position; a null containerView makes attachToContainer return at once. A live player is
     * required, since its position is read.
     */
    private void retryPlayback() {
        attachToContainer(containerView);
        needsPrepare = true;
        playFrom(player.getCurrentPosition());
    }

    /**
     * Each step checks its field and then nulls it, so a repeated call does nothing further.
     */
    public void destroy() {
        if (audioManager != null) {
            audioManager.unregister();
            audioManager = null;
        }
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        savePositionAndRelease();
    }

    /**
     * playWhenReady and the playing state are read before savePositionAndRelease discards the
     * player; the new player is prepared at the saved position, started according to whether it
     * was playing, then given back its old playWhenReady.
     */
    @Override
    public void onAudioCapabilitiesChanged(com.google.android.exoplayer.audio.AudioCapabilities audioCapabilities) {
        if (player == null) {
            return;
        }
        boolean playerNeedsPrepare = player.getPlayWhenReady();
        boolean isPlaying = player.isPlaying();
        savePositionAndRelease();
        preparePlayer(isPlaying);
        player.setPlayWhenReady(playerNeedsPrepare);
    }

    // Internal methods
    private MediaSource buildMediaSource() {
        String userAgent = Util.getUserAgent(context, "com.talnetra.app.meitian.android");
        return new HlsMediaSource(context, userAgent, entity.fullVideo.video.hlsUrl);
    }

    /**
     * A new player is created only when none exists; it seeks to playbackPosition before prepare
     * and is handed to the controller. prepare() runs only while needsPrepare is set, then clears
     * it. The surface is attached only if the TextureView is already available; otherwise
     * onSurfaceTextureAvailable calls back here later. The Surface wraps the view's SurfaceTexture
     * and is reused until that texture is destroyed.
     */
    private void preparePlayer(boolean playWhenReady) {
        if (player == null) {
            player = new PlayerController(this.buildMediaSource());
            player.addListener(this);
            player.seekTo(playbackPosition);
            needsPrepare = true;
            controller.setMediaPlayer(player.getPlayerControl());
            controller.setEnabled(true);
        }

        if (needsPrepare) {
            player.prepare();
            needsPrepare = false;
        }
        player.startPlayback(playWhenReady);

        if (textureView.isAvailable()) {
            if (surface == null) {
                surface = new Surface(textureView.getSurfaceTexture());
            }
            player.setSurface(surface);
        }
    }

    /**
     * Pauses before reading the position so the saved value is where playback stopped, then
     * releases and nulls the player; every later start goes through preparePlayer.
     */
    private void savePositionAndRelease() {
        if (player != null) {
            player.pause();
            playbackPosition = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }

    // playbackListener implementation
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // State 5 is handled as the end of playback: the controls are shown here and, below, the
        // position is reset to 0 so the next play starts from the beginning.
        if (playbackState == 5) {
            pausePlayer();
        }

        String text = "playWhenReady=" + playWhenReady + ", playbackState=";
        // States 2 and 3 (named preparing and buffering) show the loading animation, and all
        // others hide it; state 4 (ready) clears retried so a later error gets a fresh retry.
        switch (playbackState) {
            case 3:
                text += "buffering";
                loadingView.setVisibility(View.VISIBLE);
                break;
            case 5:
                text += "ended";
                playbackPosition = 0;
                player.seekTo(playbackPosition);
                player.getPlayerControl().pause();
                loadingView.setVisibility(View.GONE);
                break;
            case 1:
                text += "idle";
                loadingView.setVisibility(View.GONE);
                break;
            case 2:
                text += "preparing";
                loadingView.setVisibility(View.VISIBLE);
                break;
            case 4:
                text += "ready";
                retried = false;
                loadingView.setVisibility(View.GONE);
                break;
            default:
                text += "unknown";
                loadingView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPlayerError(Exception e) {
        // When online, the player is rebuilt at its current position, once until it is ready again.
        // Otherwise needsPrepare forces prepare() on the next preparePlayer, and the controls are
        // shown.
        if (NetworkUtils.isNetworkConnected() && !retried) {
            retried = true;
            retryPlayback();
        } else {
            ToastHelper.showResource(R.string.net_error, false);
            needsPrepare = true;
            pausePlayer();
        }
    }

    /**
     * Width is scaled by the pixel aspect before dividing, so 1920x1080 with ratio 1.0 gives about
     * 1.78; a zero height falls back to 1 instead of dividing by zero.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
        aspectRatioLayout.setAspectRatio(aspectRatio);
    }


    /**
     * Flips control visibility: shown controls are hidden, otherwise pausePlayer makes them
     * visible.
     */
    final void togglePlayPause() {
        if (controller.isControlsShown()) {
            controller.hideControls();
            return;
        } else {
            pausePlayer();
        }
    }

    /**
     * Only makes the controls visible; the player keeps its current state.
     */
    private void pausePlayer() {
        controller.setControlsVisibility(View.VISIBLE);
    }




    boolean controlsShown = true;
    boolean keepScreenOn = true;
    boolean landscape = true;

    /**
     * Needs an attached container. The container grows to the full screen while the black view
     * gets swapped dimensions and turns 90 degrees (or -90 when landscape is false) over 300 ms;
     * on a 1080x1920 screen the container is 1080x1920 and the black view 1920x1080, which fills
     * it once turned.
     */
    final void enterFullScreen(boolean landscape) {
        if (containerView == null) {
            return;
        }
        this.landscape = landscape;

        // set container view's dimension to fullscreen
        ViewGroup.LayoutParams lp = containerView.getLayoutParams();
        lp.width = CommonUtils.getScreenWidth();
        lp.height = CommonUtils.getScreenHeight();
        containerView.setLayoutParams(lp);

        // Rotate the OUTER view to make it appears fullscreen
        // Since the root view is a FrameLayout, we need to modify its layout params
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) blackOuterView.getLayoutParams();
        flp.width = CommonUtils.getScreenHeight();
        flp.height = CommonUtils.getScreenWidth();
        blackOuterView.setLayoutParams(flp);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300L);
        final boolean finalLandscape = landscape;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float v = (Float) animation.getAnimatedValue();
                if (!finalLandscape) {
                    v = -v;
                }
                blackOuterView.setRotation(v * 90);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator(2.0f));
        animator.start();

        togglePlayPause();

        fullScreen = true;
        controller.setFullScreen(true);
    }

    /**
     * Restores a full-width 16:9 strip, e.g. 1080 wide gives (int)(1080 * 9 / 16) = 607 high, and
     * lets the black view fill it again.
     */
    final void exitFullScreen() {
        if (containerView == null) {
            return;
        }

        // set container view's dimension to the default 16:9
        ViewGroup.LayoutParams lp = containerView.getLayoutParams();
        lp.width = CommonUtils.getScreenWidth();
        lp.height = (int)(CommonUtils.getScreenWidth() * 9.0f / 16.0f);
        containerView.setLayoutParams(lp);

        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) blackOuterView.getLayoutParams();
        flp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        flp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        blackOuterView.setLayoutParams(flp);

        // The rotation at the start picks the animation path: from exactly 180 degrees it runs 180
        // to 90, from exactly -180 it runs 0 to -90, and from any other value 90 to 0.
        final float saveRotation = blackOuterView.getRotation();

        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(300L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float v = (Float) animation.getAnimatedValue();
                if (saveRotation == -180f) {
                    v -= 1;
                } else if (saveRotation == 180f) {
                    v += 1;
                }
                blackOuterView.setRotation(v * 90);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator(2.0f));
        animator.start();

        togglePlayPause();

        fullScreen = false;
        controller.setFullScreen(false);
    }



    static int thresholdShort = 240;
    /**
     * Rotation animations driven by the orientation listener run for half of this, 150 ms.
     */
    static int animDuration = 300;
    /**
     * Seconds moved by the left or right key on each non-release event; seekSeconds is the move on
     * release.
     */
    static int stepSeconds = 60;
    static int seekSeconds = 120;
    static int maxHeight = 330;
    static int seekStep = 30;

    /**
     * Starts playback when the texture appears and releases the player and surface when it goes,
     * so playback follows the TextureView's attachment.
     */
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            preparePlayer(true);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        // Returning true lets the TextureView release the SurfaceTexture itself.
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            savePositionAndRelease();
            if (VideoPlayerView.this.surface != null) {
                VideoPlayerView.this.surface.release();
                VideoPlayerView.this.surface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Created lazily from the TextureView's texture in preparePlayer and released when that
     * texture is destroyed, so each new texture gets a new Surface.
     */
    Surface surface;


    /**
     * Pauses through the player control only, keeping the player and its position; without a
     * player or control it does nothing.
     */
    public void pause() {
        if (player == null || player.getPlayerControl() == null) {
            return;
        }

        player.getPlayerControl().pause();
    }

}
