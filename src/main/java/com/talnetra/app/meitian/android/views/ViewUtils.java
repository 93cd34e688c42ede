/*
 * Static view helpers: circle drawables, an inflated title divider, colored spannable text and
 * alpha fade animations. color works by placing span marks at position 0, appending every piece,
 * then stretching each span over the whole result. The fade helpers run a ValueAnimator that
 * writes alpha to the view on every frame. The border color and the divider font come from the
 * application singleton.
 */
package com.talnetra.app.meitian.android.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.utils.Utils;
import com.talnetra.app.meitian.android.utils.CommonUtils;

/**
 * Defines methods for working with {@link View View}s.
 */
public class ViewUtils
{
    /**
     * Creates a circular drawable
     *
     * @param diameter the diameter of the drawable
     * @param color the color of the drawable
     * @return the drawable
     */
    public static Drawable circleDrawable(int color, float diameter, boolean withBorder) {
        GradientDrawable gd =  new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setCornerRadius(diameter);
        // Sets the intrinsic width and height, truncated to whole pixels, so a diameter of 24.7
        // becomes 24.
        gd.setSize((int) diameter, (int) diameter);
        if (withBorder) {
            // Optional 1 dp white outline around the circle.
            gd.setStroke(CommonUtils.dpToPx(1), MeiTianApplication.getInstance().getResources().getColor(R.color.white));
        }
        gd.setColor(color);
        return gd;
    }

    public static Drawable circleDrawable(int color, float diameter) {
        // This shorter variant always draws the border.
        return circleDrawable(color, diameter, true);
    }

    public static View titleDivider(Context context, String title) {
        // Passing −1 keeps the divider image defined in the layout.
        return titleDivider(context, title, -1);
    }

     public static View titleDivider(Context context, String title, int dividerColorId) {
        View view = View.inflate(context, R.layout.title_divider_layout, null);
        ImageView dividerBar = (ImageView) view.findViewById(R.id.divider_bar);
        // Only positive values are used as a color resource id; 0 or negative values leave the
        // layout's divider as it is.
        if (dividerColorId > 0) {
            ColorDrawable color = new ColorDrawable();
            color.setColor(context.getResources().getColor(dividerColorId));
            dividerBar.setImageDrawable(color);
        }

        TextView titleName = (TextView) view.findViewById(R.id.title_name);
        titleName.setTypeface(MeiTianApplication.getInstance().getRobotoLightFont());
        titleName.setText(title);
        return view;
    }

    public static CharSequence color(int color, CharSequence... content) {
        return apply(content, new ForegroundColorSpan(color));
    }


    /**
     * The spans are attached before any text is added and widened to the full length afterwards.
     * With no tags, the pieces are simply concatenated.
     */
    private static CharSequence apply(CharSequence[] content, Object... tags) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        openTags(text, tags);
        for (CharSequence item : content) {
            text.append(item);
        }
        closeTags(text, tags);
        return text;
    }

    private static void openTags(Spannable text, Object[] tags) {
        for (Object tag : tags) {
            // Zero-length placeholders at position 0. closeTags passes the same objects to
            // setSpan, which moves an already attached span instead of adding a second one.
            text.setSpan(tag, 0, 0, Spannable.SPAN_MARK_MARK);
        }
    }

    private static void closeTags(Spannable text, Object[] tags) {
        // If every piece was empty, each tag is removed rather than left as a zero-length span.
        // EXCLUSIVE_EXCLUSIVE keeps text appended later outside the color.
        int len = text.length();
        for (Object tag : tags) {
            if (len > 0) {
                text.setSpan(tag, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                text.removeSpan(tag);
            }
        }
    }

    public static void fadeInOrOut(final View view, boolean fadeOut, long period) {

        float start, end;
        Interpolator interpolator;

        // A fade out goes from 1 to 0 with easing at both ends; a fade in goes from 0 to 1 and
        // slows toward the end.
        if (fadeOut) {
            start = 1.0f;
            end = 0.0f;
            interpolator = new AccelerateDecelerateInterpolator();
        } else {
            start = 0.0f;
            end = 1.0f;
            interpolator = new DecelerateInterpolator();
        }

        ValueAnimator animator = ValueAnimator.ofFloat(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                view.setAlpha(progress);
            }
        });
        animator.setDuration(period);
        animator.setInterpolator(interpolator);

        animator.start();

    }

    public static void fadeInOrOut(final View view, boolean fadeOut) {
        // Uses a default duration of 500 ms.
        fadeInOrOut(view, fadeOut, 500);
    }

    public static void fadeOutAndIn(final View view, long period) {
        // A single 0→2 animation is folded into alpha. Values below 1 give 1 − v (fading out) and
        // values from 1 up give v − 1 (fading back in), so 0.3 → 0.7 and 1.6 → 0.6. The view is
        // fully transparent at the midpoint.
        float start = 0.0f, end = 2.0f;
        Interpolator interpolator = new AccelerateDecelerateInterpolator();
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                if (progress >= 1.0f) {
                    progress -= 1.0f;
                } else {
                    progress = 1.0f - progress;
                }
                view.setAlpha(progress);
            }
        });
        animator.setDuration(period);
        animator.setInterpolator(interpolator);

        animator.start();
    }
}
