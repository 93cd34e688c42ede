/*
 * Shows five category tabs (style, home, food, travel, fun) above a ViewPager whose pages come
 * from RankPagerAdapter in category mode. Taps and page swipes both go through selectTab, which
 * restyles the tabs, records the previous and current index, moves the pager, and springs the
 * indicator between the two tabs' left edges. The indicator is sized only in onWindowFocusChanged,
 * once the tabs have measured widths. Back opens the sliding menu rather than finishing the
 * screen.
 */
package com.talnetra.app.meitian.android.ranklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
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

public class AllCategoryActivity extends NightOverlayFragmentActivity implements View.OnClickListener {
    private ViewPager viewPager;

    private FrameLayout backButton;
    private TextView[] tabs;
    ImageView indicator;
    SlidingMenu slidingMenu;

    /**
     * previousIndex and currentIndex are the start and end tabs of the indicator animation.
     */
    private int previousIndex = 0;
    private int currentIndex = 0;
    
    private int initialIndex = 0;
    
    /**
     * Does nothing when the caller is null or finishing; the do/while(false) gives a block that
     * break can leave early.
     */
    public static void start(Activity activity, String category) {
        do {
            if (activity == null || activity.isFinishing()) {
                break;
            }
            
            Intent intent = new Intent(activity, AllCategoryActivity.class);
            intent.putExtra("category", category);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, 0);
        } while (false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.all_category_layout);

        slidingMenu = SlidingMenus.createSlidingMenu(this, null);
        
        // Maps the extra to a tab index, e.g. "food" gives 2. A missing or empty extra selects
        // home (1), while an unrecognized non-empty value leaves the default 0 (style).
        String category = getIntent().getStringExtra("category");
        if (!TextUtils.isEmpty(category)) {
            switch (category) {
            case "style":
                initialIndex = 0;
                break;
            case "home":
                initialIndex = 1;
                break;
            case "food":
                initialIndex = 2;
                break;
            case "travel":
                initialIndex = 3;
                break;
            case "fun":
                initialIndex = 4;
                break;
            }
        }
        else {
            initialIndex = 1;
        }

        initViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on every focus change, gaining or losing; tab widths are only known after layout,
        // so the indicator is sized here. selectTab then reapplies styling, and because it sets
        // previousIndex to currentIndex the spring starts and ends at the same tab.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        params.width = tabs[currentIndex].getWidth();
        indicator.setLayoutParams(params);
        selectTab(currentIndex);
    }

    private void initViews() {
        // Both indexes start equal, so the first animation does not move the indicator.
        previousIndex= currentIndex = initialIndex;
        indicator = (ImageView) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Type 2 makes the pager show the five category streams in the same order as the tabs.
        viewPager.setAdapter(new RankPagerAdapter(getSupportFragmentManager(), 2));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // selectTab sets currentIndex before calling setCurrentItem, so a page change it
                // caused arrives here already matching and is not handled a second time.
                if (position != currentIndex) {
                    selectTab(position);
                }
                
                // The sliding menu can only be swiped open on the first page; on other pages
                // horizontal swipes go to the pager.
                if (position == 0) {
                    slidingMenu.setSlidingEnabled(true);
                }
                else {
                    slidingMenu.setSlidingEnabled(false);
                }
            }});

        backButton = (FrameLayout) findViewById(R.id.btn_back);
        // Tag -1 separates the back button from the tabs, whose tags are their indexes 0 to 4.
        backButton.setTag(-1);
        backButton.setOnClickListener(this);

        tabs = new TextView[5];
        tabs[0] = (TextView) findViewById(R.id.category_style);
        tabs[1] = (TextView) findViewById(R.id.category_home);
        tabs[2] = (TextView) findViewById(R.id.category_food);
        tabs[3] = (TextView) findViewById(R.id.category_travel);
        tabs[4] = (TextView) findViewById(R.id.category_fun);

        for (int i = 0; i < 5; i++) {
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int tag = (int) v.getTag();
        switch (tag) {
        case -1:
            onBackPressed();
            break;
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
            selectTab(tag);
            break;
        }
    }

    /**
     * Unlike the rank screen, this does not skip when index is already current. The selected tab
     * is drawn at 15 in the main color and the others at 12 in the title color.
     */
    final void selectTab(int index) {
        for (int i = 0; i < 5; i++) {
            if (i == index) {
                tabs[i].setTextSize(15);
                tabs[i].setTextColor(CommonUtils.getColorById(R.color.main_color));
            }
            else {
                tabs[i].setTextSize(12);
                tabs[i].setTextColor(CommonUtils.getColorById(R.color.title_color));
            }
        }

        // The indexes are updated before setCurrentItem so that onPageSelected sees the new index
        // and does not call back in.
        previousIndex = currentIndex;
        currentIndex = index;
        viewPager.setCurrentItem(index);

        animateIndicator();
    }

    private void animateIndicator() {
        // Animates translationX from the previous tab's left edge to the current one, e.g. tabs at
        // 0 and 120 slide the indicator from 0 to 120. Each call adds another listener to the
        // spring it gets back.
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

    @Override
    public void onBackPressed() {
        slidingMenu.showMenu();
    }
}
