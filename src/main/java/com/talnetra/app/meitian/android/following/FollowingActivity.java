/*
 * Shows a two-tab following screen: one tab streams followed authors, the other followed content,
 * and each has its own StreamFragment in a separate FrameLayout. onCreate wires the click
 * listeners, caches the tab views and creates both fragments up front. Switching tabs therefore
 * only changes colors, icons and visibility and never swaps fragments. The authorSelected flag
 * holds the tab state that selectTab compares against. Back opens the sliding menu instead of
 * closing the screen, and onResume/onPause report the screen to analytics under one fixed name.
 */
package com.talnetra.app.meitian.android.following;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.account.AccountLoginActivity;
import com.talnetra.app.meitian.android.application.NightOverlayFragmentActivity;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.util.PresetEntities;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.util.CommonUtils;
import com.talnetra.app.meitian.android.home.StreamFragment;
import com.talnetra.app.meitian.android.models.UserManager;

/**
 * Two-tab screen for followed authors and followed content. Each tab is a StreamFragment in
 * its own container, and only one container is visible at a time.
 */
public class FollowingActivity extends NightOverlayFragmentActivity implements View.OnClickListener{

    private FrameLayout backButton;
    private RelativeLayout authorTab,contentTab;
    private TextView authorLabel,contentLabel;
    private ImageView authorIcon,contentIcon;
    private ImageView authorIndicator,contentIndicator;
    private FrameLayout authorContainer,contentContainer;

    private SlidingMenu slidingMenu;
    private StreamFragment authorFragment,contentFragment;
    /**
     * Starts true, so selectTab(true) does nothing until selectTab(false) has run once; the first
     * tab's starting look comes from the layout XML, since selectTab never styles it at startup.
     */
    private boolean authorSelected = true;

    /**
     * A null or finishing caller is ignored. A user for whom isValidUser is false is sent to the
     * login screen instead of this one.
     */
    public static void start(Activity context) {
        if(context == null || context.isFinishing())
            return;
        if(!UserManager.getCurrentUser().isValidUser()) {
            AccountLoginActivity.start(context);
        }else{
            context.startActivity(new Intent(context, FollowingActivity.class));
            // Slides the new screen in from the right; 0 gives the outgoing activity no exit
            // animation.
            context.overridePendingTransition(R.anim.slide_in_right, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.my_follow_layout);

        // The menu created here is the one onBackPressed opens.
        slidingMenu = SlidingMenus.createSlidingMenu(this, null);

        authorContainer = (FrameLayout)findViewById(R.id.my_follow_author);
        contentContainer = (FrameLayout)findViewById(R.id.my_follow_content);

        // Order matters here. The tabs get listeners, then initTabViews looks up the views
        // selectTab changes, then initFragments creates the fragments that onResume uses without a
        // null check.
        initTabButtons();
        initTabViews();
        initFragments();
    }

    private void initFragments() {
        // init author fragment
        authorFragment = new StreamFragment();
        authorFragment.setEntity(PresetEntities.myAttentionAuthor);

        // Each fragment replaces whatever is in its own container, so both fragments stay attached
        // and switching tabs only hides a container.
        getSupportFragmentManager().beginTransaction().replace(R.id.my_follow_author, authorFragment).commit();

        // init content fragment
        contentFragment = new StreamFragment();
        contentFragment.setEntity(PresetEntities.myAttentionContent);

        getSupportFragmentManager().beginTransaction().replace(R.id.my_follow_content, contentFragment).commit();
    }

    private void initTabViews() {
        authorLabel = (TextView)findViewById(R.id.txv_follow_author);
        contentLabel = (TextView)findViewById(R.id.txv_follow_content);
        authorIcon = (ImageView)findViewById(R.id.imv_follow_author);
        contentIcon = (ImageView)findViewById(R.id.imv_follow_content);
        authorIndicator = (ImageView)findViewById(R.id.imv_author_indicator);
        contentIndicator = (ImageView)findViewById(R.id.imv_content_indicator);
    }

    private void initTabButtons() {
        backButton = (FrameLayout)findViewById(R.id.btn_back);
        authorTab = (RelativeLayout)findViewById(R.id.author_button);
        contentTab = (RelativeLayout)findViewById(R.id.content_button);

        // The tags tell onClick which view was tapped, so they must stay distinct and match its
        // case labels.
        backButton.setTag(2);
        authorTab.setTag(4);
        contentTab.setTag(8);

        backButton.setOnClickListener(this);
        authorTab.setOnClickListener(this);
        contentTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener in initTabButtons carries an Integer tag; a tag with no
        // case falls to default and does nothing.
        int tag = (Integer)v.getTag();
        switch(tag) {
        case 2:
            onBackPressed();
            break;
        case 4:
            selectTab(true);
            break;
        case 8:
            selectTab(false);
            break;
        default:
            break;
        }
    }

    private void selectTab(boolean authorSelected) {
        // Tapping the tab that is already selected returns here, so repeated taps restyle nothing.
        if(this.authorSelected == authorSelected) {
            return;
        }else {
            // Each call below picks one of two values from the new flag. For example, choosing
            // content (false) gives the content label main_color and the author label info_color,
            // shows the content indicator and container, and sets the author ones to GONE.
            this.authorSelected = authorSelected;
            authorLabel.setTextColor(this.authorSelected ? CommonUtils.getColorById(R.color.main_color)
                    : CommonUtils.getColorById(R.color.info_color));
            contentLabel.setTextColor(this.authorSelected ? CommonUtils.getColorById(R.color.info_color)
                    : CommonUtils.getColorById(R.color.main_color));
            authorIcon.setImageDrawable(this.authorSelected ? CommonUtils.getDrawableById(R.drawable.follow_author_select)
                    : CommonUtils.getDrawableById(R.drawable.follow_author_unselect));
            contentIcon.setImageDrawable(this.authorSelected ? CommonUtils.getDrawableById(R.drawable.follow_content_unselect)
                    : CommonUtils.getDrawableById(R.drawable.follow_content_select));
            authorIndicator.setVisibility(this.authorSelected ? View.VISIBLE : View.GONE);
            contentIndicator.setVisibility(this.authorSelected ? View.GONE : View.VISIBLE);
            authorContainer.setVisibility(this.authorSelected ? View.VISIBLE : View.GONE);
            contentContainer.setVisibility(this.authorSelected ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the sliding menu instead of finishing, and super.onBackPressed is never
        // called, so leaving goes through the menu.
        slidingMenu.showMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both fragments get false on every resume, whichever tab is showing; these fields are set
        // in onCreate, which runs before onResume.
        authorFragment.onVisibilityChanged(false);
        contentFragment.onVisibilityChanged(false);
        // onPause passes the same screen name, so the analytics resume and pause calls pair up.
        AnalyticsUtil.onResume(this, "MyAttentionActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "MyAttentionActivity");
    }
}
