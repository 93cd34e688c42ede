/*
 * Shows the account screen: a header with the signed-in user's avatar and nickname or a login
 * button, and a list of items that open favourites, an about page, feedback or offline downloads,
 * or clear cached data. The header and list are refreshed from the current user in onCreate and
 * again on every onResume, so a login or logout made in a launched screen shows up on return. Both
 * the on-screen back button and the hardware back key open the sliding menu, whose opened callback
 * finishes the activity.
 */
package com.talnetra.app.meitian.android.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.adapters.AccountItemAdapter;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.models.UserModel;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.stats.EventTracker;
import com.talnetra.app.meitian.android.utils.OfflineDownloadManager;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.util.StatusBarUtils;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class AccountProfileActivity extends FragmentActivity {
    private static final String LOG_TAG = "AccountProfileActivity";

    private AccountItemAdapter itemAdapter;
    private ImageView userAvatarView;
    private TextView userNameTextView;
    private ImageView loginBtn;
    private ListView itemListView;
    private ImageView mBtnBack;

    /**
     * Set in onCreate before initLayout reads it to decide whether the back button needs a top
     * margin.
     */
    private boolean mIsLayoutExtendToStatusBar;
    private SlidingMenu mSlidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // When transparency fails, the content is padded by the status bar height instead of the
        // back button being offset.
        if (StatusBarUtils.setStatusBarTransparent(this, true)) {
            mIsLayoutExtendToStatusBar = true;
        } else {
            getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, StatusBarUtils.getStatusBarHeight() , 0, 0);
        }

        setContentView(R.layout.account_profile);
        // Created before initLayout and setupContent, so the back listeners always have a menu to
        // open.
        mSlidingMenu = SlidingMenus.createSlidingMenu(this, mOnOpenedListener);

        initLayout();
        setupContent();
    }

    private void initLayout() {
        userAvatarView = (ImageView) findViewById(R.id.user_avatar);
        userNameTextView = (TextView) findViewById(R.id.user_name);
        loginBtn = (ImageView) findViewById(R.id.login_btn);
        itemListView = (ListView) findViewById(R.id.account_profile_item_list);
        mBtnBack = (ImageView)findViewById(R.id.btn_back);

        if (mIsLayoutExtendToStatusBar) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mBtnBack.getLayoutParams();
            float dpi = getResources().getDisplayMetrics().density;
            // 35 dp converted to pixels; at density 3.0 the back button sits 105 px from the top,
            // below the transparent status bar.
            layoutParams.topMargin = (int)(35 * dpi);
            mBtnBack.setLayoutParams(layoutParams);
        }

        mBtnBack.setOnClickListener(finishListener);
    }

    private SlidingMenu.OnOpenedListener mOnOpenedListener = new SlidingMenu.OnOpenedListener() {
        @Override
        public void onOpened() {
            finish();
        }
    };

    private View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSlidingMenu.showMenu();
        }
    };

    private void setupContent() {
        updateHeader();

        // onResume calls notifyDataSetChanged on this adapter, so it has to exist first; onCreate
        // ensures that by running setupContent.
        itemAdapter = new AccountItemAdapter(this);
        itemListView.setAdapter(itemAdapter);
        itemListView.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each row view carries its AccountItemInfo as a tag; a row without one is ignored.
            AccountItemAdapter.AccountItemInfo itemInfo = (AccountItemAdapter.AccountItemInfo) view.getTag();

            if (itemInfo != null) {
                User userinfo = UserModel.getCurrentUser();
                // Types are compared by enum name, and a type that matches no branch does nothing.
                if (itemInfo.getType().name().equals(AccountItemAdapter.AccountItemType.collection.name())) {
                    // Favourites need a signed-in user; anyone else is sent to the login screen
                    // instead.
                    if (userinfo.isValidUser()) {
                        FavoriteArticleActivity.launch(AccountProfileActivity.this);
                    } else {
                        AccountLoginActivity.launch(AccountProfileActivity.this);
                    }
                } else if (itemInfo.getType().name().equals(AccountItemAdapter.AccountItemType.about.name())) {

                    WebViewActivity.start(AccountProfileActivity.this, "http://www.company.example/app/v2/aboutUs");
                } else if (itemInfo.getType().name().equals(AccountItemAdapter.AccountItemType.feedback.name())) {
                    com.talnetra.app.meitian.android.account.FeedbackActivity.start(AccountProfileActivity.this);
                } else if (itemInfo.getType().name().equals(AccountItemAdapter.AccountItemType.offline_download.name())) {
                    OfflineDownloadActivity.launch(AccountProfileActivity.this);
                } else if (itemInfo.getType().name().equals(AccountItemAdapter.AccountItemType.clear_cache.name())) {
                    // After the data is cleared, the list is redrawn so rows that show cached data
                    // update.
                    OfflineDownloadManager.getInstance().clearData();
                    itemAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void updateHeader() {
        User userinfo = UserModel.getCurrentUser();
        // Signed-in users get a circle-cropped avatar that opens the logout screen; anyone else
        // gets a placeholder with no avatar click and a visible login button.
        if (userinfo.isValidUser()) {
            Glide.with(this)
                    .load(userinfo.getAvatarUrl())
                    .bitmapTransform(new CropCircleTransformation(Glide.get(this).getBitmapPool()))
                    .into(userAvatarView);
            userAvatarView.setOnClickListener(avatarClickListener);
            loginBtn.setVisibility(View.GONE);
            userNameTextView.setVisibility(View.VISIBLE);
            userNameTextView.setTypeface(MeiTianApplication.getInstance().getRobotoLightFont());
            userNameTextView.setText(userinfo.getNickName());
        } else {
            userAvatarView.setImageResource(R.drawable.unknow_account);
            // This method runs again on resume, so a listener left from an earlier signed-in pass
            // has to be cleared.
            userAvatarView.setOnClickListener(null);
            userNameTextView.setVisibility(View.GONE);
            loginBtn.setVisibility(View.VISIBLE);
            loginBtn.setOnClickListener(loginClickListener);
        }
    }

    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AccountLoginActivity.launch(AccountProfileActivity.this);
        }
    };

    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogoutActivity.launch(AccountProfileActivity.this);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mSlidingMenu.showMenu();
            // Back opens the sliding menu instead of finishing directly; super is skipped, and the
            // menu's opened callback is what ends the activity.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A login or logout may have happened in a screen launched from here, so the header and
        // list are refreshed on return.
        updateHeader();
        itemAdapter.notifyDataSetChanged();
        EventTracker.onActivityResume(this, LOG_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onActivityPause(this, LOG_TAG);
    }
}
