/*
 * Shows the signed-in user's avatar and nickname with a logout button, inside a sliding menu.
 * onCreate reads the current user once. If that user is not valid, the activity finishes without
 * building a layout. Otherwise it sets up the window, the menu, the buttons and the profile views.
 * Both the back button and a completed logout open the sliding menu rather than closing the
 * activity.
 */
package com.talnetra.app.meitian.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.UserModel;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.stats.EventTracker;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.util.StatusBarUtils;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class LogoutActivity extends Activity {

    /**
     * Passed to EventTracker as the page name on every resume and pause.
     */
    private static final String LOG_TAG = "LogoutActivity";

    private SlidingMenu mSlidingMenu;

    private ImageView mImvAvatar;
    private TextView mTxvUserName;

    private View mBtnBack;
    private View mBtnLogout;

    /**
     * True when the status bar was made transparent, so the layout draws beneath it and the back
     * button needs extra top margin.
     */
    private boolean mIsLayoutExtendToStatusBar;

    /**
     * Does nothing when the caller is null or already finishing, so no start is attempted from an
     * activity that is going away.
     */
    public static void launch(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, LogoutActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        User user = UserModel.getCurrentUser();
        // With no valid user there is nothing to show, so the activity closes; none of the view
        // fields or the menu are assigned in that case.
        if (!user.isValidUser()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else {

            Window window = getWindow();

            // These two flags let the window lay out over the status bar area; the branch below
            // decides whether content stays under the bar or is pushed down.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            if (StatusBarUtils.setStatusBarTransparent(this, false)) {
                mIsLayoutExtendToStatusBar = true;
            } else {
                // Used when transparency could not be applied: content is padded by the status bar
                // height so it starts below the bar.
                getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0,
                        StatusBarUtils.getStatusBarHeight(), 0, 0);
            }

            setContentView(R.layout.log_out);

            // Created after setContentView so the menu can wrap the activity's content; both click
            // handlers below depend on it.
            mSlidingMenu = SlidingMenus.createSlidingMenu(this, null);

            mBtnBack = findViewById(R.id.btn_back);
            if (mIsLayoutExtendToStatusBar) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBtnBack.getLayoutParams();
                // 35 dp in pixels; at density 3.0 this is 105 px, which moves the button below the
                // transparent status bar.
                lp.topMargin = (int) (getResources().getDisplayMetrics().density * 35);
                mBtnBack.setLayoutParams(lp);
            }
            mBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSlidingMenu.showMenu();
                }
            });

            mBtnLogout = findViewById(R.id.btn_logout);
            mBtnLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logout();
                }
            });

            mImvAvatar = (ImageView) findViewById(R.id.user_avatar);
            // Avatar and nickname are only set when present; an empty value leaves the layout's
            // default in place.
            if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                Glide.with(this)
                        .load(user.getAvatarUrl())
                        .bitmapTransform(new CropCircleTransformation(Glide.get(this).getBitmapPool()))
                        .into(mImvAvatar);
            }

            mTxvUserName = (TextView) findViewById(R.id.user_name);
            if (!TextUtils.isEmpty(user.getNickName())) {
                mTxvUserName.setText(user.getNickName());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.onActivityResume(this, LOG_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onActivityPause(this, LOG_TAG);
    }

    /**
     * Logs out through UserModel, then opens the sliding menu; the activity itself stays open.
     */
    private void logout() {
        UserModel.getInstance().logOut();
        mSlidingMenu.showMenu();
    }
}
