/*
 * Shows three time-range tabs (seven, ten and thirty days) above a ViewPager that RankPagerAdapter
 * fills with rank-list streams. Tab taps, whose tags are 2, 4 and 8, are mapped back to indexes 0
 * to 2 in onClick. Taps and swipes then go through selectTab, which restyles the tabs, moves the
 * pager and springs the indicator. Back opens the sliding menu instead of finishing.
 */
package com.talnetra.app.meitian.android.ranklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.NightOverlayFragmentActivity;
import com.talnetra.app.meitian.android.util.CommonUtils;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.util.SpringHelper;

public class ArticleRankActivity extends NightOverlayFragmentActivity
        implements
            View.OnClickListener {
    private ViewPager viewPager;
    private TextView[] tabs;
    ImageView indicator;
    SlidingMenu slidingMenu;

    /**
     * Both start at 0, so the seven-day page is the first one shown.
     */
    private int previousIndex = 0;
    private int currentIndex = 0;

    /**
     * Does nothing when the caller is null or finishing.
     */
    public static void start(Activity activity) {
        do {
            if (activity == null || activity.isFinishing()) {
                break;
            }

            Intent intent = new Intent(activity, ArticleRankActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, 0);
        }
        while (false);        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.article_rank_layout);

        slidingMenu = SlidingMenus.createSlidingMenu(this, null);
        
        initViews();
    }

    private void initViews() {
        indicator = (ImageView) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Type 4 gives three pages, one per time range, in tab order.
        viewPager.setAdapter(new RankPagerAdapter(getSupportFragmentManager(), 4));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // selectTab returns early when position is already current, which stops the loop
                // back from its own setCurrentItem call.
                selectTab(position);
                
                if (position == 0) {
                    slidingMenu.setSlidingEnabled(true);
                }
                else {
                    slidingMenu.setSlidingEnabled(false);
                }
            }});
        tabs = new TextView[3];
        tabs[0] = (TextView) findViewById(R.id.latest_seven_days);
        tabs[1] = (TextView) findViewById(R.id.latest_ten_days);
        tabs[2] = (TextView) findViewById(R.id.latest_thirty_days);

        // Tags are 2, 4 and 8 rather than indexes; onClick maps them back, so tapping the ten-day
        // tab (tag 4) selects index 1.
        tabs[0].setTag(2);
        tabs[1].setTag(4);
        tabs[2].setTag(8);

        tabs[0].setOnClickListener(this);
        tabs[1].setOnClickListener(this);
        tabs[2].setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Sizes the indicator once tabs have measured widths and places it under the current tab
        // directly, with no spring.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        params.width = tabs[currentIndex].getWidth();
        indicator.setLayoutParams(params);
        indicator.setTranslationX(tabs[currentIndex].getLeft());
    }

    @Override
    public void onClick(View v) {
        switch ((int) v.getTag()) {
        case 2:
            selectTab(0);
            break;
        case 4:
            selectTab(1);
            break;
        case 8:
            selectTab(2);
            break;
        }
    }

    @Override
    public void onBackPressed() {
        slidingMenu.showMenu();
    }
    
    private void selectTab(int selected) {
        // Tapping the current tab does nothing, and the pager callback triggered by setCurrentItem
        // below ends here.
        if (currentIndex == selected) {
            return;
        }

        for (int i = 0; i < 3; i++) {
            if (i == selected) {
                tabs[i].setTextSize(15);
                tabs[i].setTextColor(CommonUtils.getColorById(R.color.main_color));
            }
            else {
                tabs[i].setTextSize(12);
                tabs[i].setTextColor(CommonUtils.getColorById(R.color.title_color));
            }
        }

        // The indexes are updated before setCurrentItem so the resulting onPageSelected call hits
        // the early return.
        previousIndex = currentIndex;
        currentIndex = selected;
        viewPager.setCurrentItem(selected);

        animateIndicator();
    }

    private void animateIndicator() {
        // Springs translationX from the previous tab's left edge to the current tab's left edge.
        Spring spring = SpringHelper.getSpring();
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                indicator.setTranslationX((float) spring.getCurrentValue());
            }
        });
        spring.setSpringConfig(SpringConfig.fromBouncinessAndSpeed(10, 20));
        spring.setCurrentValue(tabs[previousIndex].getLeft());
        spring.setEndValue(tabs[currentIndex].getLeft());
    }
}
