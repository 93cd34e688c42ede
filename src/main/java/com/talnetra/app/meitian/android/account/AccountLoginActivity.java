/*
 * Shows a login screen whose four buttons start Weibo, WeChat, QQ or phone sign-in, each through
 * its own click listener. Results come back through the auth callback fields or through
 * onActivityResult, which hands them to the QQ or Weibo SDK. A loading dialog is created and
 * cleared through showLoading and dismissLoading. When not opened full screen, the window is inset
 * on the left and a touch on it closes the screen. On resume the screen closes itself if a valid
 * user is already signed in.
 */
package com.talnetra.app.meitian.android.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.dialog.LoadingDialog;
import com.talnetra.app.meitian.android.models.UserManager;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.share.ShareCallback;
import com.talnetra.app.meitian.android.share.qq.QqShareManager;
import com.talnetra.app.meitian.android.share.weibo.WeiboShare;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.util.CommonUtils;

public class AccountLoginActivity extends OverlayActivity {
    private View wechatButton;
    private View weiboButton;
    private View qqButton;
    private View phoneButton;
    /**
     * Unregistered and set back to null in onDestroy, which skips it when it is null.
     */
    WeChatLoginReceiver wechatReceiver;

    ShareCallback weiboAuthListener = new AccountLoginActivity$1(this);

    ShareCallback qqAuthListener = new AccountLoginActivity$2(this);

    ObjectCallback<JsonNode> wechatLoginCallback = new AccountLoginActivity$3(this);

    LoadingDialog loadingDialog;

    /**
     * Dismissing first means the field only ever refers to the dialog on screen, so an earlier
     * dialog is not left showing with nothing able to close it.
     */
    final void showLoading() {
        dismissLoading();
        loadingDialog = new LoadingDialog(this, R.style.SimpleLoadingDialog);
        loadingDialog.show();
    }

    /**
     * Can be called when no dialog exists; the field is always cleared, so a second call does
     * nothing.
     */
    final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    private View.OnClickListener weiboListener = new AccountLoginActivity$4(this);

    private View.OnClickListener wechatListener = new AccountLoginActivity$5(this);

    private View.OnClickListener qqListener = new AccountLoginActivity$6(this);

    private void initViews() {
        weiboButton = findViewById(R.id.btn_weibo);
        wechatButton = findViewById(R.id.btn_wechat);
        qqButton = findViewById(R.id.btn_qq);
        phoneButton = findViewById(R.id.btn_phone);
        weiboButton.setOnClickListener(weiboListener);
        qqButton.setOnClickListener(qqListener);
        wechatButton.setOnClickListener(wechatListener);
        // The phone button gets its own listener here rather than one stored in a field.
        phoneButton.setOnClickListener(new AccountLoginActivity$7(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_login);
        // Defaults to false, so an intent without this extra gets the inset layout, while
        // start(Activity) always passes true.
        boolean isFullScreen = getIntent().getBooleanExtra("is_full_screen", false);
        if (!isFullScreen) {
            View view = getWindow().getDecorView();
            // Starts the content 63dp from the left edge, leaving a strip whose touches reach the
            // decor view's listener below.
            view.setPadding(CommonUtils.dpToPx(63.0F), 0, 0, 0);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // in case the user touches the original activity screen outside the dialog
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        onBackPressed();
                    }
                    // Returning false leaves the event unconsumed, so normal touch handling still
                    // runs.
                    return false;
                }
            });
        }
        initViews();
    }

    public static void start(Activity activity) {
        start(activity, true);
    }

    public static void start(Activity activity, boolean fullScreen) {
        // Does nothing if there is no caller or it is already finishing.
        if (activity == null || activity.isFinishing()) return;
        Intent intent = new Intent(activity, AccountLoginActivity.class);
        intent.putExtra("is_full_screen", fullScreen);
        activity.startActivity(intent);
        // Uses the same fade pair that onBackPressed applies when the screen closes.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any loading dialog still open from before the pause is closed each time the screen
        // returns to the front.
        dismissLoading();
        // Close when a user is already logged in
        if (UserManager.getCurrentUser().isValidUser()) {
            // Closes through onBackPressed so the fade transition is used.
            onBackPressed();
        }
        AnalyticsUtil.onResume(this, "AccountLoginActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "AccountLoginActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wechatReceiver != null) {
            unregisterReceiver(wechatReceiver);
            wechatReceiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11101 is the QQ login request code
        if (requestCode == 11101 &&
                resultCode == Activity.RESULT_OK) {
            QqShareManager.handleLoginResult(data, qqAuthListener);
        } else if (WeiboShare.getInstance().getSsoHandler() != null) {
            WeiboShare.getInstance().getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
