/*
 * Hosts the favorites article list in a fragment under a title bar. onCreate sets up status-bar
 * handling, relabels the shared title-bar layout for this screen, adds a list fragment created
 * with the favorites key, then creates the sliding menu. Both the top-left button and the back key
 * open the sliding menu instead of finishing the activity.
 */
package com.talnetra.app.meitian.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.fragments.common.CommonArticleListFragment;
import com.talnetra.app.meitian.android.stats.EventTracker;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.util.StatusBarUtils;

public class FavoriteArticleActivity extends FragmentActivity{

    private static final String LOG_TAG = "FavoriteArticleActivity";
    private CommonArticleListFragment favoriteArticleFragment;

    private ImageView backBtn;
    private TextView titleTextView;
    private ImageView mineBtn;
    private View mTopBar;

    private SlidingMenu mSlidingMenu;
    private boolean mIsLayoutExtendToStatusBar;

    private View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            mSlidingMenu.showMenu();
        }
    };

    /**
     * Does nothing when the caller is null or already finishing, so a screen that is being closed
     * cannot start this one.
     */
    public static void launch(Activity activity){
        if(activity == null || activity.isFinishing()){
            return;
        }

        Intent intent = new Intent(activity, FavoriteArticleActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags( WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN );
        window.addFlags( WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS );
        mIsLayoutExtendToStatusBar = StatusBarUtils.setStatusBarTransparent(this, true);
        if ( !mIsLayoutExtendToStatusBar ){
            getWindow().getDecorView().findViewById( android.R.id.content )
                    .setPadding( 0, StatusBarUtils.getStatusBarHeight(), 0, 0 );
        }

        setContentView( R.layout.activity_detail_with_title_layout );

        // The layout's history button is reused as the back button, with a back icon and a
        // listener that opens the menu.
        backBtn = (ImageView)findViewById( R.id.btn_history );
        backBtn.setImageResource( R.drawable.icon_back_black );
        backBtn.setOnClickListener( backListener );

        titleTextView = (TextView)findViewById( R.id.topbar_title );
        titleTextView.setText(R.string.my_favorite);

        mineBtn = (ImageView)findViewById( R.id.btn_mine );
        // INVISIBLE rather than GONE keeps the button's space, so the title keeps its place in the
        // bar.
        mineBtn.setVisibility( View.INVISIBLE );

        mTopBar = findViewById(R.id.top_bar);

        if ( mIsLayoutExtendToStatusBar ){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTopBar.getLayoutParams();
            // When drawing under the status bar, the top bar is pushed down 19dp; at density 2.0
            // that is 38px.
            params.topMargin = (int) (19 * getResources().getDisplayMetrics().density);
            mTopBar.setLayoutParams( params );
        }
        
        favoriteArticleFragment = CommonArticleListFragment.newInstance("byFavorite");
        // replace swaps out whatever fragment already occupies the container, so only one list is
        // shown in it.
        getSupportFragmentManager().beginTransaction().replace(R.id.article_list_fragment, favoriteArticleFragment).commit();
        // The back button and the back key both call showMenu on this field, so it must be created
        // here before any user input arrives.
        mSlidingMenu = SlidingMenus.createSlidingMenu( this, null );
    }

    /**
     * Overridden so the back key opens the sliding menu rather than finishing the activity.
     */
    @Override
    public void onBackPressed() {
        mSlidingMenu.showMenu();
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

}
