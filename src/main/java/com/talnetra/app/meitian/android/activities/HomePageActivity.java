/*
 * Hosts a three-tab home screen whose bottom buttons swap HomepageFragment, AuthorFragment and
 * DiscoveryFragment into one frame. Each tab fragment is created on first use and kept in a field,
 * so later taps reuse the same instance. openFragment replaces the frame content and switches the
 * title bar between the title image (home tab) and a text title taken from the fragment.
 * resetSelectState then marks the tapped button and applies white-text styling, which the home tab
 * afterwards replaces with a transparent bar and a dark account icon. onCreate also starts push
 * registration through the application object.
 */
package com.talnetra.app.meitian.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.fragments.common.BaseFragment;
import com.talnetra.app.meitian.android.fragments.home.AuthorFragment;
import com.talnetra.app.meitian.android.fragments.home.DiscoveryFragment;
import com.talnetra.app.meitian.android.fragments.home.HomepageFragment;
import com.talnetra.app.meitian.android.stats.EventTracker;
import com.talnetra.app.meitian.android.util.StatusBarUtils;

public class HomePageActivity extends FragmentActivity {

    private final static String LOG_TAG = "HomePageActivity";

    // bottom buttons
    private LinearLayout mAuthorBottomBtn;
    private LinearLayout mHomepageBottomBtn;
    private LinearLayout mDiscoveryBottomBtn;
    private LinearLayout mTitlebarPanel;

    private ImageView mHistoryBtn;
    private ImageView mAccountBtn;

    // fragments
    private HomepageFragment homepageFragment;
    private AuthorFragment authorFragment;
    private DiscoveryFragment discoveryFragment;

    // title
    private View mTitleBar;
    /**
     * Stays as the app name until a fragment supplies a positive title resource id.
     */
    private int mCurrentTitle = R.string.app_name;

    private boolean mIsLayoutExtendToStatusBar;

    // account listener
    private View.OnClickListener accountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(HomePageActivity.this, AccountProfileActivity.class);
            startActivity(intent);
        }
    };

    public static void launch(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, HomePageActivity.class);
        // If a HomePageActivity already exists in the task, CLEAR_TOP removes the activities above
        // it, so this screen becomes the one returned to.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //设置布局延伸到全屏
        Window window = getWindow();
        // Lets the window lay out across the whole screen, including the area under the system
        // bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // With a transparent status bar, the placeholder view is shown to keep the title clear of
        // it; otherwise the content view is padded by the status bar height and the placeholder is
        // hidden.
        if (StatusBarUtils.setStatusBarTransparent(this, true)) {
            mIsLayoutExtendToStatusBar = true;
        } else {
            // 手动留出statusBar高度
            getWindow().getDecorView().findViewById(android.R.id.content).
                    setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0);
        }


        setContentView(R.layout.activity_home);

        // init bottom menu buttons
        mAuthorBottomBtn = (LinearLayout) findViewById(R.id.btn_author);
        mHomepageBottomBtn = (LinearLayout) findViewById(R.id.btn_homepage);
        mDiscoveryBottomBtn = (LinearLayout) findViewById(R.id.btn_discovery);

        mTitlebarPanel = (LinearLayout) findViewById(R.id.title_panel);
        if (mIsLayoutExtendToStatusBar) {
            findViewById(R.id.top_placeholder).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.top_placeholder).setVisibility(View.GONE);
        }

        mTitleBar = findViewById(R.id.topbar_title);
        mHistoryBtn = (ImageView) findViewById(R.id.btn_history);
        mAccountBtn = (ImageView) findViewById(R.id.btn_mine);
        mAccountBtn.setOnClickListener(accountClickListener);

        // The history button is hidden at creation, and nothing in this class shows it again.
        mHistoryBtn.setVisibility(View.GONE);

        homepageFragment = new HomepageFragment();
        // The home tab is opened directly here, before initBtnClick applies its selected state and
        // title styling.
        openFragment(homepageFragment);

        initBtnClick();

        // register push sdk
        MeiTianApplication.getInstance().startPush();
    }


    /**
     * Clears the selection on all three bottom buttons before selecting the given one, so only one
     * appears selected. The styling below is the look for tabs other than home, which the home
     * handler and initBtnClick replace afterwards.
     */
    private void resetSelectState(View view) {
        mAuthorBottomBtn.setSelected(false);
        mDiscoveryBottomBtn.setSelected(false);
        mHomepageBottomBtn.setSelected(false);

        view.setSelected(true);

        mTitlebarPanel.setBackgroundResource(R.drawable.bg_title_bar);
        ((TextView) mTitleBar.findViewById(R.id.topbar_title_text)).setTextColor(getResources().getColor(R.color.white));
        mAccountBtn.setImageResource(R.drawable.btn_mine_white);
    }

    private void initBtnClick() {
        mAuthorBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fragments are created lazily and cached, so switching back to a tab reuses the
                // same instance.
                if (authorFragment == null) {
                    authorFragment = new AuthorFragment();
                }
                openFragment(authorFragment);
                resetSelectState(mAuthorBottomBtn);
            }
        });
        mDiscoveryBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (discoveryFragment == null) {
                    discoveryFragment = new DiscoveryFragment();
                }
                openFragment(discoveryFragment);
                resetSelectState(mDiscoveryBottomBtn);
            }
        });
        mHomepageBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homepageFragment == null) {
                    homepageFragment = new HomepageFragment();
                }
                openFragment(homepageFragment);
                resetSelectState(mHomepageBottomBtn);

                // Must come after resetSelectState, which would otherwise leave the home tab with
                // the white title styling.
                mTitlebarPanel.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                mTitleBar.findViewById(R.id.topbar_title_image).setVisibility(View.VISIBLE);
                mTitleBar.findViewById(R.id.topbar_title_text).setVisibility(View.GONE);
                mAccountBtn.setImageResource(R.drawable.btn_mine_black);
            }
        });

        // init state
        resetSelectState(mHomepageBottomBtn);
        // The same home styling as in the home button handler, applied once for the fragment
        // opened in onCreate.
        mTitlebarPanel.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mTitleBar.findViewById(R.id.topbar_title_image).setVisibility(View.VISIBLE);
        mTitleBar.findViewById(R.id.topbar_title_text).setVisibility(View.GONE);
        mAccountBtn.setImageResource(R.drawable.btn_mine_black);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void openFragment(final BaseFragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace removes whatever fragment is in the frame; commit schedules the change
            // instead of running it at once.
            fragmentTransaction.replace(R.id.heyi_reader_frame, fragment);
            fragmentTransaction.commit();

            // The title changes only for a positive resource id; otherwise the previous title
            // stays.
            if (fragment.getTitleResourceId() > 0) {
                mCurrentTitle = fragment.getTitleResourceId();
                setTitle(mCurrentTitle);
                ((TextView) mTitleBar.findViewById(R.id.topbar_title_text)).setText(mCurrentTitle);
            }

            // The home fragment shows the title image; every other fragment shows the text title.
            if (fragment instanceof HomepageFragment) {
                mTitleBar.findViewById(R.id.topbar_title_image).setVisibility(View.VISIBLE);
                mTitleBar.findViewById(R.id.topbar_title_text).setVisibility(View.GONE);
            } else {
                mTitleBar.findViewById(R.id.topbar_title_image).setVisibility(View.GONE);
                mTitleBar.findViewById(R.id.topbar_title_text).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to EventTracker under LOG_TAG; onPause makes the matching call.
        EventTracker.onActivityResume(this, LOG_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onActivityPause(this, LOG_TAG);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        intent.getAction();
    }
}
