// Stand-in for SlidingMenu (jfeinstein10), not served by any registry.
// A small working swipe layout: attachToActivity wraps the activity's window or content view,
// a drag to the right (as the touch mode allows) or showMenu() slides the content away and
// fires OnOpenListener then OnOpenedListener; showContent() slides it back.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Unlike the library, it has no setMenu, setContent, toggle or close listeners, so the behind
 * layer always stays empty; LEFT_RIGHT acts as LEFT, since only RIGHT flips the slide direction.
 */
public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private float behindScrollScale = 0.33f;
    private boolean fadeEnabled = true;
    private float fadeDegree = 0.33f;
    private boolean slidingEnabled = true;
    private boolean menuShowing;
    private OnOpenListener openListener;
    private OnOpenedListener openedListener;
    private float downX;
    private float downY;
    private boolean dragging;

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setBehindScrollScale(float behindScrollScale) {
        this.behindScrollScale = behindScrollScale;
    }

    public void setBehindOffset(int behindOffset) {
        this.behindOffset = behindOffset;
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset((int) getContext().getResources().getDimension(resId));
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        this.openListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        this.openedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /** Moves the activity's window (SLIDING_WINDOW) or content (SLIDING_CONTENT) view into this layout. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent;
        View content;
        // Any slideStyle other than SLIDING_WINDOW is taken as content, and a second attach is not
        // refused, whereas the library throws IllegalArgumentException and IllegalStateException
        // for these.
        if (slideStyle == SLIDING_WINDOW) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            parent = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        content = parent.getChildAt(0);
        if (content != null) {
            parent.removeView(content);
            above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Jumps to the open position at once and fires both listeners one after the other, where the
     * library animates the slide and calls onOpened only when it ends.
     */
    public void showMenu() {
        if (openListener != null) {
            openListener.onOpen();
        }
        slideTo(openDistance());
        menuShowing = true;
        if (openedListener != null) {
            openedListener.onOpened();
        }
    }

    public void showContent() {
        slideTo(0);
        menuShowing = false;
    }

    private float openDistance() {
        float distance = getWidth() - behindOffset;
        return mode == RIGHT ? -distance : distance;
    }

    private void slideTo(float x) {
        above.setTranslationX(x);
        behind.setTranslationX((x - openDistance()) * behindScrollScale);
        if (fadeEnabled && getWidth() > 0) {
            behind.setAlpha(1f - fadeDegree * (1f - Math.abs(x) / getWidth()));
        }
    }

    private boolean touchAllowed(float x) {
        if (!slidingEnabled || touchModeAbove == TOUCHMODE_NONE) {
            return false;
        }
        if (touchModeAbove == TOUCHMODE_MARGIN) {
            float margin = 48 * getResources().getDisplayMetrics().density;
            return mode == RIGHT ? x > getWidth() - margin : x < margin;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                boolean towardMenu = mode == RIGHT ? dx < 0 : dx > 0;
                // A drag starts only while the menu is closed, so unlike the library, swiping or
                // tapping the content cannot close an open menu here.
                if (!menuShowing && touchAllowed(downX) && towardMenu && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && touchAllowed(ev.getX()) && !menuShowing;
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                slideTo(mode == RIGHT ? Math.min(0, dx) : Math.max(0, dx));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (Math.abs(dx) > Math.abs(openDistance()) / 2) {
                    showMenu();
                } else {
                    showContent();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
