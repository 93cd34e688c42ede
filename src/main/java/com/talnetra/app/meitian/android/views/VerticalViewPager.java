/*
 * A ViewPager that pages vertically: touch coordinates are swapped before the base class sees
 * them, and a page transformer cancels the horizontal slide and moves pages along Y. The
 * transformer also drives header views set from outside, namely three text views for the publish
 * day digits and month/year and three hint images that shrink as the next page comes in.
 * transformPage uses the text views directly, so setArticlePublishDayView must be called before
 * pages are laid out. Each page needs an Integer tag with its index and an article_cover child
 * whose tags hold the day and month/year strings.
 */
package com.talnetra.app.meitian.android.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;

public class VerticalViewPager extends ViewPager {

    private TextView articlePublishDay1TextView;
    private TextView articlePublishDay2TextView;
    private TextView articlePublishDay3TextView;
    private ImageView articleHintView1;
    private ImageView articleHintView2;
    private ImageView articleHintView3;

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Passing true draws pages from last to first, so lower-index pages sit on top and the
        // current page covers the next one waiting beneath it.
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setArticlePublishDayView(TextView articlePublishDay1TextView, TextView articlePublishDay2TextView, TextView articlePublishDay3TextView) {
        this.articlePublishDay1TextView = articlePublishDay1TextView;
        this.articlePublishDay2TextView = articlePublishDay2TextView;
        this.articlePublishDay3TextView = articlePublishDay3TextView;
    }

    public void setArticleHintView(ImageView articleHintView1, ImageView articleHintView2, ImageView articleHintView3) {
        this.articleHintView1 = articleHintView1;
        this.articleHintView2 = articleHintView2;
        this.articleHintView3 = articleHintView3;
    }

    private class VerticalPageTransformer implements ViewPager.PageTransformer {
        /**
         * Day and month/year strings read from the page that most recently passed through the
         * half-page band around the center.
         */
        private String lastDayStr = null;
        private String lastMonthAndYearStr = null;

        /**
         * Maps the offset to a scale for one hint image. It is 1.0 below minOffset and falls
         * linearly from 1.0 to 0.8 between minOffset and maxOffset. It stays at 0.8 from just
         * above maxOffset to below 0.8, and is 1.0 otherwise. For example, with min 0.1, max 0.2
         * and offset 0.15 the scale is 0.8 + 0.2·(−0.05)/(−0.1) = 0.9. The same value is also
         * written as the Y translation.
         */
        private void articleHintViewAnimation(ImageView articleHintView, float positionOffset, float maxOffset, float minOffset) {
            float s = 0.8f + 0.2f * (positionOffset - maxOffset) / (minOffset - maxOffset);
            if (positionOffset >= 0.0f && positionOffset < minOffset) {
                s = 1.0f;
            } else if (positionOffset >= minOffset && positionOffset < maxOffset) {
                articleHintView.setScaleX(s);
                articleHintView.setScaleY(s);
                articleHintView.setTranslationY(s);
            } else if (positionOffset > maxOffset && positionOffset < 0.8f) {
                s = 0.8f;
            } else {
                s = 1.0f;
            }
            articleHintView.setScaleX(s);
            articleHintView.setScaleY(s);
            articleHintView.setTranslationY(s);
        }

        /**
         * Staggers the three images: image 1 shrinks over 0–0.1, image 2 over 0.05–0.15 and image
         * 3 over 0.1–0.2, so they shrink one after another as the next page enters.
         */
        private void articleHintViewAnimation(float positionOffset) {
            articleHintViewAnimation(articleHintView3, positionOffset, 0.2f, 0.1f);
            articleHintViewAnimation(articleHintView2, positionOffset, 0.15f, 0.05f);
            articleHintViewAnimation(articleHintView1, positionOffset, 0.1f, 0.0f);
        }


        @Override
        public void transformPage(View page, float position) {
            // position is the page's distance from the current page in page units. It is 0 when
            // centered, negative when the page is leaving upward, and positive when it is the next
            // page beneath.
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();
            // Height of the day text view, used as the unit for the digit slide offsets below.
            int articlePublishDayTextViewHeight = articlePublishDay1TextView.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                page.setAlpha(1);

                // 滑动到第一页的时候不应该进行缩放
                if (position < 0) {
                    // The outgoing page keeps its full size while it slides away.
                    page.setScaleX(1);
                    page.setScaleY(1);
                } else if (position >= 0 && ((Integer) page.getTag()) > 1) {
                    // 上一个page
                    page.setScaleX(0.9f + 0.1f * (1 - position));
                    // Grows an incoming page from 0.9 at position 1 to 1.0 at position 0, for
                    // example 0.95 halfway. Pages tagged 0 or 1 are not scaled.
                    page.setScaleY(0.9f + 0.1f * (1 - position));
                }

                // The hint images follow only the incoming page, using its distance from center as
                // the progress value.
                if (position >= 0 && position < 1 && ((Integer) page.getTag()) > 1) {
                    articleHintViewAnimation(position);
                }

                String day = null;

                // Within half a page of center on either side, the page's cover tags supply the
                // day string and the month/year text. The header therefore switches to the next
                // article at the midpoint of a swipe.
                if (position > -0.5f && position < 0f) {
                    day = (String) page.findViewById(R.id.article_cover).getTag(R.id.article_publish_time1);
                    lastDayStr = day;
                    lastMonthAndYearStr = (String) page.findViewById(R.id.article_cover).getTag(R.id.article_publish_time2);
                    articlePublishDay3TextView.setText(lastMonthAndYearStr);
                }

                if (position < 0.5f && position > 0f) {
                    day = (String) page.findViewById(R.id.article_cover).getTag(R.id.article_publish_time1);
                    lastDayStr = day;
                    lastMonthAndYearStr = (String) page.findViewById(R.id.article_cover).getTag(R.id.article_publish_time2);
                    articlePublishDay3TextView.setText(lastMonthAndYearStr);
                }

                // At rest, only the page whose tag equals the current item writes the header.
                // Because position is 0, both digit offsets are reset to zero.
                if (position == 0) {
                    int tag = (Integer) page.getTag();
                    if (tag == getCurrentItem()) {
                        day = (String) page.findViewById(R.id.article_cover).getTag(R.id.article_publish_time1);
                        articlePublishDay3TextView.setText((String) page.findViewById(R.id.article_cover).getTag(R.id.article_publish_time2));
                        articlePublishDay1TextView.setText(day.substring(0, 1));
                        articlePublishDay2TextView.setText(day.substring(1, 2));
                        articlePublishDay1TextView.setTranslationY(articlePublishDayTextViewHeight * position * 2);
                        articlePublishDay2TextView.setTranslationY(articlePublishDayTextViewHeight * position * position * -4);
                    }
                }

                // On the outgoing page, the first digit moves by 2·position heights and the second
                // by −4·position² heights. With a 40 px view at −0.25 this gives −20 px and −10
                // px.
                if (position > -0.49f && position < 0f) {
                    articlePublishDay1TextView.setText(day.substring(0, 1));
                    articlePublishDay2TextView.setText(day.substring(1, 2));
                    articlePublishDay1TextView.setTranslationY(articlePublishDayTextViewHeight * position * 2);
                    articlePublishDay2TextView.setTranslationY(articlePublishDayTextViewHeight * position * position * -4);
                }

                // Between 0.49 and 0.51 both digits are blanked. This band falls between the
                // bounds of the neighbouring branches, so the digit change happens while the text
                // is empty.
                if (Math.abs(position - 0.5f) < 0.01f) {
                    articlePublishDay1TextView.setText("");
                    articlePublishDay2TextView.setText("");
                }

                // On the incoming page, both digits move downward: the first by 2·position heights
                // and the second by +4·position² heights. With a 40 px view at 0.25 this gives 20
                // px and 10 px.
                if (position < 0.49f && position > 0f) {
                    articlePublishDay1TextView.setText(day.substring(0, 1));
                    articlePublishDay2TextView.setText(day.substring(1, 2));
                    articlePublishDay1TextView.setTranslationY(articlePublishDayTextViewHeight * position * 2);
                    articlePublishDay2TextView.setTranslationY(articlePublishDayTextViewHeight * position * position * 4);
                }

                // Offsets the default horizontal slide so that every page stays in the same
                // column.
                page.setTranslationX(pageWidth * -position);
                // Only an outgoing page (negative y) follows the finger upward. An incoming page
                // stays at 0 underneath and is revealed as the page above moves off.
                float y = position * pageHeight;
                if (y < 0) {
                    page.setTranslationY(y);
                } else {
                    page.setTranslationY(0);
                }

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setAlpha(0);
            }
        }
    }

    /**
     * Swaps the X and Y coordinates of your touch event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean intercept = false;

        // ViewPager tracks horizontal drags, so feeding it swapped coordinates makes a vertical
        // drag act as a page swipe.
        ev.setLocation(ev.getY(), ev.getX());
        intercept = super.onTouchEvent(ev);

        return intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        // Swaps X and Y for ViewPager's intercept check, then restores them for the children.
        ev.setLocation(y, x);
        boolean intercepted = super.onInterceptTouchEvent(ev);
        ev.setLocation(x, y);
        return intercepted;
    }

}
