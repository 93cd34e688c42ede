/*
 * Lets a user sign in through Sina Weibo, QQ or WeChat, then opens the home page. Weibo and QQ run
 * through task singletons that report back to a RequestListener, and each activity result is also
 * forwarded to the Weibo SSO handler when one exists. WeChat takes two hops: a broadcast receiver
 * registered on tap receives an auth code and trades it for tokens, and the token listener then
 * logs in and unregisters the receiver. Layout setup depends on whether the status bar could be
 * made transparent, and opening the sliding menu finishes the activity.
 */
package com.talnetra.app.meitian.android.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.UserModel;
import com.talnetra.app.meitian.android.stats.EventTracker;
import com.talnetra.app.meitian.android.tasks.UserTask;
import com.talnetra.app.meitian.android.tasks.socialmedia.QQ.QQTask;
import com.talnetra.app.meitian.android.tasks.socialmedia.SocialBaseTask;
import com.talnetra.app.meitian.android.tasks.socialmedia.WeChat.WeChatTask;
import com.talnetra.app.meitian.android.tasks.socialmedia.weibo.SinaWeiboTask;
import com.talnetra.app.meitian.android.utils.CustomizedToastUtil;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.utils.Utils;
import com.talnetra.app.meitian.android.util.StatusBarUtils;
import com.talnetra.app.meitian.android.views.ViewUtils;

import org.json.JSONObject;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public class AccountLoginActivity extends Activity {
    /**
     * Action the WeChat login receiver filters on; a broadcast with this action is expected to
     * carry the auth code in its "code" extra.
     */
    public static final String ACTION_WECHAT_LOGIN = "WeChat_login_action";

    private static final String LOG_TAG = "AccountLoginActivity";

    private View mTitleBar;
    private View mQQLoginLayout;
    private View mWechatLoginLayout;
    private View mSinaLoginLayout;
    private View mBtnBack;

    /**
     * True when the window draws under a transparent status bar, in which case initLayout pushes
     * the title bar down instead of the content being padded.
     */
    private boolean mIsLayoutExtendToStatusBar;
    private SlidingMenu mSlidingMenu;
    /**
     * Non-null only between a WeChat tap and either a token response or onDestroy; the null check
     * on tap keeps it from being registered twice.
     */
    private LoginBroadcastReceiver loginBroadcastReceiver;

    /** listener for sina. */
    private SocialBaseTask.RequestListener mSinaLoginListener = new SocialBaseTask.RequestListener() {

        @Override
        public void onSuccess(Object result) {
            // The task may answer after the user has left this screen; in that case no login or
            // navigation happens.
            if (isFinishing()) return;

            // The Weibo task hands back its OAuth token as a plain Object, so it is cast here, and
            // its uid and token become the login credentials.
            Oauth2AccessToken token = (Oauth2AccessToken) result;
            Log.d(LOG_TAG, "sina toke = " + token.getUid());

            UserModel.getInstance().login(UserTask.LoginType.WEIBO, token.getUid(), token.getToken(), null);
            HomePageActivity.launch(AccountLoginActivity.this);
        }

        @Override
        public void onError(int requestCode, String msg) {
            if (isFinishing()) return;
            CustomizedToastUtil.showPrompt(msg, false);
        }
    };

    /** listener for qq. */
    private SocialBaseTask.RequestListener mQQLoginListener = new SocialBaseTask.RequestListener() {
        @Override
        public void onSuccess(Object result) {
            if (isFinishing()) return;

            // The QQ result object is not used; the open id and access token are read back from
            // the QQ task singleton instead.
            UserModel.getInstance().login(UserTask.LoginType.QQ, QQTask.getInstance().getOpenId(),
                    QQTask.getInstance().getTencent().getAccessToken(), null);
            HomePageActivity.launch(AccountLoginActivity.this);
        }

        @Override
        public void onError(int requestCode, String msg) {
            if (isFinishing()) return;
            CustomizedToastUtil.showPrompt(msg, false);
        }
    };

    private Response.Listener<JSONObject> tokenSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // optString does not throw on missing keys, so a partial token response still reaches
            // the login call.
            if (isFinishing() || response == null) return;

            String accessToken = response.optString("access_token");
            String openId = response.optString("openid");
            String refreshToken = response.optString("refresh_token");

            UserModel.getInstance().login(UserTask.LoginType.WECHAT, openId, accessToken, refreshToken);
            // Login is done, so the receiver is released here, and clearing the field lets a later
            // tap register a fresh one.
            if (loginBroadcastReceiver != null) {
                unregisterReceiver(loginBroadcastReceiver);
                loginBroadcastReceiver = null;
            }
            HomePageActivity.launch(AccountLoginActivity.this);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags let the window lay out over the status bar area, which the transparent status
        // bar attempt below relies on.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // If the status bar can't be made transparent, the content is padded by the status bar
        // height so it is not drawn under it.
        if (StatusBarUtils.setStatusBarTransparent(this, false)) {
            mIsLayoutExtendToStatusBar = true;
        } else {
            getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, StatusBarUtils.getStatusBarHeight() , 0, 0);
        }

        setContentView(R.layout.account_login);
        initLayout();
    }

    private void initLayout() {
        mSinaLoginLayout = findViewById(R.id.btn_sina_login);
        mWechatLoginLayout = findViewById(R.id.btn_weixin_login);
        mQQLoginLayout = findViewById(R.id.btn_qq_login);
        mBtnBack = findViewById(R.id.btnBack);
        mTitleBar = findViewById(R.id.title_bar);

        // Each provider button gets a circle background in its own colour, with the 32.5 dp size
        // converted to pixels for this screen.
        mSinaLoginLayout.setBackgroundDrawable(ViewUtils.circleDrawable(Color.parseColor("#FA2E0A"), CommonUtils.dpToPx(32.5f)));
        mWechatLoginLayout.setBackgroundDrawable(ViewUtils.circleDrawable(Color.parseColor("#1FCC00"), CommonUtils.dpToPx(32.5f)));
        mQQLoginLayout.setBackgroundDrawable(ViewUtils.circleDrawable(Color.parseColor("#3E9CFA"), CommonUtils.dpToPx(32.5f)));

        if (mIsLayoutExtendToStatusBar) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleBar.getLayoutParams();
            float dpi = getResources().getDisplayMetrics().density;
            // 19 dp converted to pixels; at density 2.0 the title bar moves down 38 px to clear
            // the status bar.
            layoutParams.topMargin = (int)(19 * dpi);
            mTitleBar.setLayoutParams(layoutParams);
        }

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mSlidingMenu is only assigned at the end of initLayout, but no click can arrive
                // before then; opening the menu finishes this activity.
                mSlidingMenu.showMenu();
            }
        });

        mSinaLoginLayout.setOnClickListener(mSinaListener);
        mQQLoginLayout.setOnClickListener(mQQListener);
        mWechatLoginLayout.setOnClickListener(mWechatListener);
        mSlidingMenu = SlidingMenus.createSlidingMenu(this, new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                finish();
            }
        });
    }

    /**
     * A null or finishing caller is ignored, so no screen is started from an activity that is
     * going away.
     */
    public static void launch(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        Intent intent = new Intent(activity, AccountLoginActivity.class);
        activity.startActivity(intent);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers a WeChat flow that never returned a token; a still-registered receiver is
        // released before the activity goes away.
        if (loginBroadcastReceiver != null) {
            unregisterReceiver(loginBroadcastReceiver);
            loginBroadcastReceiver = null;
        }
    }

    /**
     * 授权获取回调的接口。需在此处回调sdk新浪登陆授权sso。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SinaWeiboTask.getInstance().getSsoHandler() != null) {
            SinaWeiboTask.getInstance().getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private View.OnClickListener mSinaListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SinaWeiboTask.getInstance().loginSinaWeibo(AccountLoginActivity.this, mSinaLoginListener);
        }
    };

    private View.OnClickListener mWechatListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without the WeChat app installed, login can't start, so a prompt is shown and no
            // receiver is registered.
            if (!WeChatTask.getInstance().getApi(AccountLoginActivity.this).isWXAppInstalled()) {
                CustomizedToastUtil.showPrompt(R.string.install_wechat_first, false);
            } else {
                if (loginBroadcastReceiver == null) {
                    loginBroadcastReceiver = new LoginBroadcastReceiver(tokenSuccessListener);
                    IntentFilter intentFilter = new IntentFilter(ACTION_WECHAT_LOGIN);
                    // Only senders holding BROADCAST_PERMISSION can deliver the login action to
                    // this receiver.
                    registerReceiver(loginBroadcastReceiver, intentFilter,
                            com.talnetra.app.meitian.android.Manifest.permission.BROADCAST_PERMISSION, null);
                }
                // The receiver is registered before login starts, so the code broadcast cannot
                // arrive before it is listening.
                WeChatTask.getInstance().login(AccountLoginActivity.this);
            }
        }
    };

    private View.OnClickListener mQQListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            QQTask.getInstance().loginQQ(AccountLoginActivity.this, mQQLoginListener);
        }
    };

    /**
     * Turns a WeChat login broadcast into a token request; the token response goes to the listener
     * given at construction, which performs the login.
     */
    private static class LoginBroadcastReceiver extends BroadcastReceiver {
        private Response.Listener<JSONObject> listener;

        public LoginBroadcastReceiver(Response.Listener<JSONObject> listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts with other actions are ignored; the code extra is passed on as read, with
            // no check here.
            if (ACTION_WECHAT_LOGIN.equals(action)) {
                String code = intent.getStringExtra("code");
                WeChatTask.getInstance().fetchWeChatToken(code, listener);
            }
        }
    }
}
