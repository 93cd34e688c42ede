/*
 * Wraps an HLS video player in a view tree that a caller attaches to a container, with
 * touch-toggled controls, a loading indicator, and a full-screen mode made by resizing the
 * container and rotating the black outer frame by 90 degrees. Playback lives in a
 * PlaybackController that prepare creates lazily and releasePlayer throws away after saving the
 * position into resumePosition, so the next prepare resumes there; seekTo, the error retry and
 * audio capability changes all take this release-then-rebuild path. The TextureView's surface
 * reaches the controller either in prepare or when the texture becomes available, whichever comes
 * later. When the player starts in full-screen mode and system auto-rotate is on, an orientation
 * listener switches full screen on and off by device angle. release reports how much was watched,
 * then tears down the listeners and the controller.
 */
package com.talnetra.app.meitian.android.player;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.util.Util;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.ManifestConfig;
import com.talnetra.app.meitian.android.utils.NetWorkUtil;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.stats.ReadProportionTracker;
import com.talnetra.app.meitian.android.util.CommonUtils;
import com.talnetra.app.meitian.android.util.ToastHelper;

public class VideoPlayer implements AudioCapabilitiesReceiver.Listener, VideoPlayerListener {
    /**
     * Outermost frame held by the caller's container; it receives touches and keys and is the view
     * rotated for full screen.
     */
    final FrameLayout blackOuter;
    private final Context context;
    private final AspectRatioFrameLayout aspectFrame;
    private ImageView loadingView;
    /**
     * Set when the controller needs prepare() called; onError sets it so the next attempt prepares
     * again.
     */
    private boolean needsPrepare;
    /**
     * Limits the automatic rebuild in onError to one attempt until the player reaches STATE_READY,
     * which clears it.
     */
    private boolean retried;
    /**
     * Position in milliseconds applied to the next controller created in prepare; releasePlayer
     * saves the current position here.
     */
    private long resumePosition;
    public PlaybackController controller;
    private Entity entity;
    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;
    public ViewGroup container;
    Surface surface;
    TextureView textureView;
    final VideoController controlView;
    boolean fullScreen;
    private boolean startFullScreen;
    private OrientationEventListener orientationListener;
    /**
     * Bands in degrees from OrientationEventListener: 240 to 300 and 60 to 120 are the two
     * landscape directions, above 330 or below 30 is upright; all checks use strict bounds.
     */
    static int angleLandscapeLow = 240;
    static int angleLandscapeHigh = 300;
    static int anglePortraitLow = 60;
    static int anglePortraitHigh = 120;
    static int angleUprightStart = 330;
    static int angleUprightEnd = 30;
    /**
     * A button exit clears allowEnterFullScreen and a button entry clears allowExitFullScreen, so
     * the sensor does not at once undo the user's choice; updateAllowFlags sets them again once
     * the device reaches the matching pose.
     */
    boolean allowEnterFullScreen = true;
    boolean allowExitFullScreen = true;
    /**
     * True when the last entry rotated the frame +90 degrees (landscape), false when it rotated
     * -90.
     */
    boolean fullScreenRequested = true;

    public VideoPlayer(Context context, Entity entity, boolean startFullScreen) {
        this.context = context;
        this.entity = entity;
        this.startFullScreen = startFullScreen;

        // Inflated with no parent; attachTo supplies layout params when it adds blackOuter to a
        // container.
        View rootView = LayoutInflater.from(context).inflate(R.layout.video_player_view, null, false);
        aspectFrame = (AspectRatioFrameLayout) rootView.findViewById(R.id.video_frame);
        blackOuter = (FrameLayout) rootView.findViewById(R.id.video_black_outer);
        textureView = (TextureView) rootView.findViewById(R.id.surface_view);
        textureView.setSurfaceTextureListener(surfaceListener);
        loadingView = (ImageView) rootView.findViewById(R.id.imv_loading);
        // The cast needs the loading image's drawable to be an AnimationDrawable; the animation
        // keeps running and onStateChanged only shows or hides the view.
        AnimationDrawable loadingAnim = (AnimationDrawable) loadingView.getDrawable();
        loadingAnim.start();

        blackOuter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Toggles on press and reports a click on release; returning true consumes the
                // whole gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleControls();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                return true;
            }
        });

        blackOuter.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back, escape and menu are left unhandled so they reach the host; every other key
                // goes to the controller view.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return false;
                }
                return controlView.dispatchKeyEvent(event);
            }
        });
        // The listeners above read controlView only when events arrive, after the constructor has
        // assigned it.
        controlView = new VideoController(context);
        controlView.initAudio();
        // showExpand is set before bindViews, which wires the control views into blackOuter.
        controlView.showExpand = this.startFullScreen;
        controlView.bindViews(blackOuter);
        controlView.expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button entry always uses the +90 degree landscape rotation.
                if (fullScreen) {
                    allowEnterFullScreen = false;
                    exitFullScreen();
                } else {
                    allowExitFullScreen = false;
                    enterFullScreen(true);
                }
            }
        });
        controlView.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreen) {
                    allowEnterFullScreen = false;
                    exitFullScreen();
                }
            }
        });

        // destroy unregisters this receiver and clears the field.
        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(context, this);
        audioCapabilitiesReceiver.register();

        // The sensor listener exists only when startFullScreen is set and system auto-rotate reads
        // 1; otherwise full screen changes only through the buttons.
        if (this.startFullScreen &&
                Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {

            orientationListener = new OrientationEventListener(context) {
                //处理侧屏监听的逻辑
                @Override
                public void onOrientationChanged(int orientation) {
                    // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported for example
                    // when the device lies flat.
                    if (-1 == orientation) {
                        return;
                    }
                    if (fullScreen) {
                        // 在全屏模式中,如果手机是正竖放,则返回到原始模式
                        if ((angleUprightStart < orientation || orientation < angleUprightEnd) && allowExitFullScreen) {
                            exitFullScreen();
                        }
                        // 在全屏模式中,手机换向横放时,随之切换旋转方向
                        handleFullScreenOrientation(orientation);
                    } else {
                        // Example: at 270 degrees this enters full screen with landscape true; at
                        // 90 degrees with landscape false. Exactly 240 or 300 matches neither
                        // band, so nothing happens.
                        if ((angleLandscapeLow < orientation && orientation < angleLandscapeHigh) && allowEnterFullScreen) {
                            enterFullScreen(true);
                        } else if (orientation > anglePortraitLow && orientation < anglePortraitHigh && allowEnterFullScreen) {
                            enterFullScreen(false);
                        }
                    }
                    // Runs after any switch on this event, so the pose reached here also re-arms
                    // the flags for the next event.
                    updateAllowFlags(orientation);
                }

                private void handleFullScreenOrientation(int orientation) {
                    // In full screen this flips the rotation direction when the device turns to
                    // the opposite band, for example from 270 to 90 calls enterFullScreen(false),
                    // which rotates -90.
                    if (fullScreenRequested && orientation > anglePortraitLow && orientation < anglePortraitHigh) {
                        enterFullScreen(false);
                    }

                    if (!fullScreenRequested && orientation > angleLandscapeLow && orientation < angleLandscapeHigh) {
                        enterFullScreen(true);
                    }
                }

                private void updateAllowFlags(int orientation) {
                    // Example: a button exit clears allowEnterFullScreen; turning the device to 10
                    // degrees sets it again, so a later turn to 270 can enter full screen.
                    if ((orientation > angleLandscapeLow && orientation < angleLandscapeHigh) ||
                            (orientation > anglePortraitLow && orientation < anglePortraitHigh)) {
                        allowExitFullScreen = true;
                    }
                    if (orientation < angleUprightEnd || orientation > angleUprightStart) {
                        allowEnterFullScreen = true;
                    }
                }
            };
            orientationListener.enable();
        }

        // 记录进入影像页的事件
        Answers.getInstance().logCustom(new CustomEvent("Play Video").
                putCustomAttribute("Content ID", entity.id).
                putCustomAttribute("Content Name", entity.getTitle()).
                putCustomAttribute("distribution_channel", ManifestConfig.channel));
    }

    /**
     * Detaches the view and clears keep-screen-on, reports the watched proportion in whole
     * seconds, then runs destroy.
     */
    public void release() {
        if (container != null) {
            container.setKeepScreenOn(false);
            container.removeView(blackOuter);
            container = null;
        }
        if (controller != null) {
            // Positions are in milliseconds; 95400 ms becomes 95 seconds by integer division.
            int current = (int) (controller.getCurrentPosition() / 1000L);
            int total = (int) (controller.getDuration() / 1000L);
            // 统计整个视频内容被播放的Proportion
            ReadProportionTracker mProportionTracker = new ReadProportionTracker();
            mProportionTracker.setTotal(total);
            mProportionTracker.updateMaxProgress(current);
            mProportionTracker.reportReadProportion(entity);
        }
        destroy();
    }

    /**
     * A null container is ignored. Moving to a new container removes blackOuter from the old one
     * first. The frame copies the container's layout width and height, which may be MATCH_PARENT
     * or WRAP_CONTENT constants, and is centred.
     */
    public void attachTo(ViewGroup container) {
        if (container != null) {
            if (this.container != null) {
                this.container.removeView(blackOuter);
                this.container = null;
            }
            container.setKeepScreenOn(true);
            this.container = container;
            ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            FrameLayout.LayoutParams videoBlackParams = new FrameLayout.LayoutParams(containerParams.width, containerParams.height);
            videoBlackParams.gravity = Gravity.CENTER;
            blackOuter.setLayoutParams(videoBlackParams);
            container.addView(blackOuter);
        }
    }

    /**
     * releasePlayer drops the controller and overwrites resumePosition with the old position, so
     * positionMs must be stored after it; prepare(true) then builds a new controller that seeks
     * there and plays.
     */
    public void seekTo(long positionMs) {
        releasePlayer();
        resumePosition = positionMs;
        if (controller == null) {
            prepare(true);
        } else {
            controller.setBackgrounded(false);
        }
    }

    /**
     * Acts only when attached and a controller exists but is not playing; rebuilds at the current
     * position, which also restarts playback.
     */
    public void resume() {
        if (container != null && controller != null && !controller.getPlayerControl().isPlaying()) {
            this.seekTo(controller.getCurrentPosition());
        }
    }

    /**
     * Used by onError: re-adds the view to the same container, then rebuilds at the controller's
     * current position, so controller must be non-null here.
     */
    private void reattach() {
        attachTo(container);
        needsPrepare = true;
        seekTo(controller.getCurrentPosition());
    }

    /**
     * Each step is null-guarded and clears its field, so a second call does nothing more.
     */
    public void destroy() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        if (audioCapabilitiesReceiver != null) {
            audioCapabilitiesReceiver.unregister();
            audioCapabilitiesReceiver = null;
        }
        releasePlayer();
    }

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        if (controller == null) {
            // Do nothing.
            return;
        }
        boolean backgrounded = controller.getBackgrounded();
        boolean playWhenReady = controller.getPlayWhenReady();
        releasePlayer();
        prepare(playWhenReady);
        controller.setBackgrounded(backgrounded);
    }

    private RendererBuilder buildRendererBuilder() {
        // The stream URL comes from entity.fullVideo.video.hlsUrl.
        String userAgent = Util.getUserAgent(context, "com.talnetra.app.meitian.android");
        return new HlsRendererBuilder(context, userAgent, entity.fullVideo.video.hlsUrl);
    }

    /**
     * 准备阶段
     *
     * @param playWhenReady
     */
    private void prepare(boolean playWhenReady) {
        // A new controller seeks to resumePosition before prepare and is bound to the control
        // view; an existing one is reused and prepared again only if needsPrepare is set.
        if (controller == null) {
            controller = new PlaybackController(buildRendererBuilder());
            controller.addListener(this);
            controller.seekTo(resumePosition);
            needsPrepare = true;
            controlView.setMediaPlayer(controller.getPlayerControl());
            controlView.setEnabled(true);
        }
        if (needsPrepare) {
            controller.prepare();
            needsPrepare = false;
        }
        controller.setPlayWhenReady(playWhenReady);
        // If the texture is not ready yet, onSurfaceTextureAvailable supplies the surface later.
        if (textureView.isAvailable()) {
            //在开始前,如果surface已经有,这直接被复用
            if (surface == null) {
                surface = new Surface(textureView.getSurfaceTexture());
            }
            controller.setSurface(surface);
        }
    }

    /**
     * The surface is cleared first, and the position is read before release because the controller
     * is discarded afterwards.
     */
    private void releasePlayer() {
        if (controller != null) {
            controller.blockingClearSurface();
            resumePosition = controller.getCurrentPosition();
            controller.release();
            controller = null;
        }
    }

    // VideoPlayerListener implementation

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // Shows the controls when playback ends.
        if (playbackState == ExoPlayer.STATE_ENDED) {
            resetControls();
        }
        StringBuilder text = new StringBuilder();
        text.append("playWhenReady=").append(playWhenReady).append(", playbackState=");
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                text.append("buffering");
                loadingView.setVisibility(View.VISIBLE);
                break;
            // Rewinds to 0 and pauses, so the next play starts from the beginning.
            case ExoPlayer.STATE_ENDED:
                text.append("ended");
                resumePosition = 0;
                controller.seekTo(resumePosition);
                controller.getPlayerControl().pause();
                loadingView.setVisibility(View.GONE);
                break;
            case ExoPlayer.STATE_IDLE:
                text.append("idle");
                loadingView.setVisibility(View.GONE);
                break;
            case ExoPlayer.STATE_PREPARING:
                text.append("preparing");
                loadingView.setVisibility(View.VISIBLE);
                break;
            case ExoPlayer.STATE_READY:
                text.append("ready");
                // Reaching ready re-arms the one automatic retry in onError.
                retried = false;
                loadingView.setVisibility(View.GONE);
                break;
            default:
                text.append("unknown");
                loadingView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onError(Exception e) {
        // When the network is available, the player is rebuilt at its current position, once until
        // it is ready again. Otherwise a toast is shown and the player is marked for prepare on the
        // next attempt.
        if (NetWorkUtil.isNetworkConnected() && !retried) {
            retried = true;
            reattach();
        } else {
            ToastHelper.showResource(R.string.net_error, false);
            needsPrepare = true;
            resetControls();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Example: 1280x720 with pixel ratio 1 gives about 1.78; a zero height falls back to 1
        // instead of dividing by zero.
        float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
        aspectFrame.setAspectRatio(aspectRatio);
    }

    // User controls
    final void toggleControls() {
        // Showing goes through resetControls, the same call used after errors and at the end of
        // playback.
        if (controlView.isShowing()) {
            controlView.hide();
        } else {
            resetControls();
        }
    }

    private void resetControls() {
        controlView.showForTimeout(0);
    }

    /**
     * Does nothing without a container. The container takes the screen size and blackOuter the
     * swapped size, so a 90 degree turn makes it fill the screen; for a 1080x1920 screen the frame
     * is 1920x1080. landscape rotates +90, otherwise -90, over 300 ms.
     */
    final void enterFullScreen(final boolean landscape) {
        //进入FullScreen的过程,就是将blackOuter旋转90度
        if (this.container != null) {
            fullScreenRequested = landscape;
            ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            containerParams.width = CommonUtils.getScreenWidth();
            containerParams.height = CommonUtils.getScreenHeight();
            container.setLayoutParams(containerParams);

            FrameLayout.LayoutParams videoBlackParams = (FrameLayout.LayoutParams) blackOuter.getLayoutParams();
            // Width and height are swapped here because the frame is rotated by 90 degrees.
            videoBlackParams.width = CommonUtils.getScreenHeight();
            videoBlackParams.height = CommonUtils.getScreenWidth();
            blackOuter.setLayoutParams(videoBlackParams);

            ValueAnimator animator;
            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (landscape) {
                        blackOuter.setRotation(value * 90);
                    } else {
                        blackOuter.setRotation(-value * 90);
                    }
                }
            });
            animator.setInterpolator(new DecelerateInterpolator(2.0f));
            animator.start();

            // toggleControls hides the controls if shown and shows them otherwise.
            toggleControls();
            //is FullScreen
            fullScreen = true;
            controlView.setFullScreen(true);
        }
    }

    /**
     * Restores a 16:9 container across the screen width, so 1080 wide gives 607 high after
     * truncation. The rotation is animated from its current value back to 0, which works from +90,
     * -90 or a point mid-animation.
     */
    final void exitFullScreen() {
        if (this.container != null) {
            ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            containerParams.width = CommonUtils.getScreenWidth();
            containerParams.height = (int) (CommonUtils.getScreenWidth() * 9f / 16f);
            container.setLayoutParams(containerParams);

            FrameLayout.LayoutParams videoBlackParams = (FrameLayout.LayoutParams) blackOuter.getLayoutParams();
            videoBlackParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoBlackParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            blackOuter.setLayoutParams(videoBlackParams);

            final float rotation = blackOuter.getRotation();
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    blackOuter.setRotation(rotation * value);
                }
            });
            animator.setInterpolator(new DecelerateInterpolator(2.0f));
            animator.start();

            toggleControls();
            fullScreen = false;
            controlView.setFullScreen(false);
        }
    }

    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // A surface is made here only when a controller already exists; otherwise prepare
            // creates it.
            if (surface == null && controller != null) {
                surface = new Surface(textureView.getSurfaceTexture());
                controller.setSurface(surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // surface is set to null so the next available texture creates a fresh Surface.
            // Returning true lets TextureView release the SurfaceTexture itself.
            if (controller != null) {
                controller.blockingClearSurface();
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Pauses without releasing, so the controller and its position stay; resume later rebuilds at
     * that position.
     */
    public void pause() {
        if (controller != null && controller.getPlayerControl() != null) {
            controller.getPlayerControl().pause();
        }
    }
}
