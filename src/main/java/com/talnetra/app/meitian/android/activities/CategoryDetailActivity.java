/*
 * Shows a swipeable pager of category article lists under a header whose icon and background
 * follow the selected category. onCreate reads the chosen group and the full group list from the
 * intent, starts the pager and tab indicator at the chosen group's index, and loads that group's
 * images. Each page change reloads the header images and switches the sliding menu's touch mode:
 * on the first page a swipe anywhere can open the menu, and on other pages the menu takes no
 * swipes, so they reach the pager.
 */
package com.talnetra.app.meitian.android.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.viewpagerindicator.TabPageIndicator;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.adapters.CategoryPagerAdapter;
import com.talnetra.app.meitian.android.models.datamodels.CategoryGroup;
import com.talnetra.app.meitian.android.stats.EventTracker;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.utils.Utils;
import com.talnetra.app.meitian.android.util.StatusBarUtils;

import java.util.ArrayList;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public class CategoryDetailActivity extends FragmentActivity {
    private static final String LOG_TAG = "CategoryDetailActivity";

    private CategoryGroup categoryGroup;
    private ArrayList<CategoryGroup> categoryGroupList;
    private ViewPager categoryViewPager;
    private TabPageIndicator titlePageIndicator;
    private ImageView categoryIconImageView;
    private ImageView categoryBackgroundImageView;
    private CategoryPagerAdapter categoryAdpater;
    private ImageView btnBack;
    /**
     * True when the layout extends under a transparent status bar; the header is then enlarged to
     * make room for the bar.
     */
    private boolean mIsLayoutExtendToStatusBar;
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags( WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN );
        window.addFlags( WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS );
        mIsLayoutExtendToStatusBar = StatusBarUtils.setStatusBarTransparent(this, false);
        if ( !mIsLayoutExtendToStatusBar ){
            getWindow().getDecorView().findViewById( android.R.id.content )
                    .setPadding( 0, StatusBarUtils.getStatusBarHeight(), 0, 0 );
        }


        setContentView(R.layout.activity_category_detail);

        // Both extras are needed: categoryGroupList backs the pager and the page lookup, and
        // categoryGroup picks the starting page and header images.
        categoryGroup = getIntent().getParcelableExtra("categoryGroup");
        categoryGroupList = getIntent().getParcelableArrayListExtra("categoryList");

        categoryIconImageView = (ImageView)findViewById( R.id.category_icon );
        categoryBackgroundImageView = (ImageView) findViewById(R.id.category_background);

        if ( mIsLayoutExtendToStatusBar ){
            findViewById( R.id.top_placeholder ).setVisibility( View.VISIBLE );

            // Grows the header background by 16dp and pushes the icon down by the same amount, so
            // the two shift together below the status bar. At density 2.0 this adds 32px to each.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)categoryBackgroundImageView.getLayoutParams();
            params.height += CommonUtils.dpToPx(16);
            categoryBackgroundImageView.setLayoutParams( params );

            params = (RelativeLayout.LayoutParams)categoryIconImageView.getLayoutParams();
            params.topMargin += CommonUtils.dpToPx(16);
            categoryIconImageView.setLayoutParams( params );

        } else {
            findViewById( R.id.top_placeholder ).setVisibility( View.GONE );
        }

        btnBack = (ImageView)findViewById( R.id.btn_back );
        btnBack.setOnClickListener( backBtnClickListener );

        categoryViewPager = (ViewPager)findViewById(R.id.category_articles);
        categoryAdpater = new CategoryPagerAdapter(getSupportFragmentManager(), categoryGroupList);
        categoryViewPager.setAdapter(categoryAdpater);

        // indexOf matches by equals; if the group is not in the list it returns -1, and the
        // touch-mode check below then treats it as a page other than the first.
        int pageIndex = categoryGroupList.indexOf(categoryGroup);
        categoryViewPager.setCurrentItem(pageIndex);

        titlePageIndicator = (TabPageIndicator)findViewById( R.id.indicator_titles );
        // The page listener goes on the indicator, because setViewPager makes the indicator the
        // pager's page listener and it forwards events here.
        titlePageIndicator.setViewPager(categoryViewPager, pageIndex);
        titlePageIndicator.setOnPageChangeListener(pageChangeListener);

        categoryIconImageView = (ImageView)findViewById( R.id.category_icon);
        categoryBackgroundImageView = (ImageView)findViewById( R.id.category_background );

        setContent(categoryGroup);

        // Created with no open listener, so opening the menu does not finish this screen; the
        // touch mode set below must match the starting page.
        slidingMenu = SlidingMenus.createSlidingMenu( this, null );
        if(pageIndex == 0){
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        }else{
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.onActivityResume( this, LOG_TAG );
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onActivityPause( this, LOG_TAG );
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            CategoryGroup category = categoryGroupList.get(position);
            setContent(category);
            if(position == 0){
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            }else{
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };

    /**
     * Loads both header images for the given category; when a load fails, Glide shows the food
     * icon and the default header background instead.
     */
    private void setContent(CategoryGroup category){
        String imgUrl = category.getLargeIconUrl();

        Glide.with(this)
                .load(imgUrl)
                .error(R.drawable.icon_food)
                .into(categoryIconImageView);

        imgUrl = category.getImageUrl();
        Glide.with(this)
                .load(imgUrl)
                .error(R.drawable.bg_category_detail_header_info)
                .into(categoryBackgroundImageView);
    }

    /* 返回按钮 */
    private View.OnClickListener backBtnClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            finish();
        }

    };

}
