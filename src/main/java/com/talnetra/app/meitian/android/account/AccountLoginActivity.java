package com.talnetra.app.meitian.android.account;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.dialog.LoadingDialog;
import com.talnetra.app.meitian.android.models.LoginListener;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.LoginType;
import com.talnetra.app.meitian.android.network.api.ResultCallback;
import com.talnetra.app.meitian.android.share.platform.ShareCallback;
import com.talnetra.app.meitian.android.f.a.qq.QqShare;
import com.talnetra.app.meitian.android.thirdparty.share.weibo.WeiboShareHelper;
import com.talnetra.app.meitian.android.stats.PageTracker;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.utils.ToastUtils;

public class AccountLoginActivity extends OverlayActivity {
    private View wechatButton;
    private View weiboButton;
    private View qqButton;
    private View phoneButton;
    WeChatLoginReceiver receiver;

    ShareCallback weiboCallback = new ShareCallback() {
        @Override
        public void onSuccess(Object object) {
            if (AccountLoginActivity.this.isFinishing()) return;
            Oauth2AccessToken token = (Oauth2AccessToken) object;
            UserSession.getInstance().login(LoginType.WEIBO, token.getUid(),
                    token.getToken(), null, new LoginListener() {
                        @Override
                        public void onResult(boolean success, String api) {
                            if (success) {
                                onBackPressed();
                            } else {
                                ToastUtils.show(R.string.login_fail, false);
                            }
                            hideOverlay();
                        }
                    });
            showOverlay();
        }

        @Override
        public void onError(int errCode, String msg) {
            if (AccountLoginActivity.this.isFinishing()) return;
            hideOverlay();
            ToastUtils.show(R.string.login_fail, false);
        }
    };

    ShareCallback qqCallback = new ShareCallback() {
        @Override
        public void onSuccess(Object object) {
            if (AccountLoginActivity.this.isFinishing()) return;
            UserSession.getInstance().login(LoginType.QQ,
                    QqShare.getInstance().getOpenId(),
                    QqShare.getInstance().getTencent().getAccessToken(), null, new LoginListener() {
                        @Override
                        public void onResult(boolean success, String api) {
                            if (success) {
                                onBackPressed();
                            } else {
                                ToastUtils.show(R.string.login_fail, false);
                            }
                            hideOverlay();
                        }
                    });
            showOverlay();
        }

        @Override
        public void onError(int errCode, String msg) {
            if (AccountLoginActivity.this.isFinishing()) return;
            hideOverlay();
            ToastUtils.show(R.string.login_fail, false);
        }
    };

    ResultCallback<JsonNode> wechatCallback = new ResultCallback<JsonNode>() {
        @Override
        public void onResult(boolean success, String api, JsonNode data) {
            if (AccountLoginActivity.this.isFinishing()) return;
            if (data != null) {
                JsonNode access_token = data.get("access_token");
                String token = access_token != null ? access_token.asText() : null;
                JsonNode openid = data.get("openid");
                String id = openid != null ? openid.asText() : null;
                JsonNode refresh_token = data.get("refresh_token");
                String refreshToken = refresh_token != null ? refresh_token.asText() : null;
                UserSession.getInstance().login(LoginType.WECHAT, id, token, refreshToken,
                        new LoginListener() {
                            @Override
                            public void onResult(boolean success, String api) {
                                if (success) {
                                    onBackPressed();
                                } else {
                                    ToastUtils.show(R.string.login_fail, false);
                                }
                                hideOverlay();
                            }
                        });
                if (receiver != null) {
                    unregisterReceiver(receiver);
                    receiver = null;
                }
                showOverlay();
            } else {
                hideOverlay();
                ToastUtils.show(R.string.wechat_login_failed, false);
            }
        }
    };

    LoadingDialog loadingDialog;

    final void showOverlay() {
        hideOverlay();
        loadingDialog = new LoadingDialog(this, R.style.SimpleLoadingDialog);
        loadingDialog.show();
    }

    final void hideOverlay() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    private View.OnClickListener weiboListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            WeiboShareHelper.getInstance().authorize(AccountLoginActivity.this, weiboCallback);
        }
    };

    private View.OnClickListener wechatListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            IWXAPI api = WXAPIFactory.createWXAPI(AccountLoginActivity.this, CommonUtils.WECHAT_APP_KEY, true);
            if (api.isWXAppInstalled()) {
                // The receiver hands the WeChat auth result to wechatCallback
                receiver = new WeChatLoginReceiver(wechatCallback);
                registerReceiver(receiver, new IntentFilter(CommonUtils.WECHAT_REQUEST_TOKEN_ACTION));
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                api.sendReq(req);
            } else {
                ToastUtils.show(R.string.weichat_not_install, false);
            }
        }
    };

    private View.OnClickListener qqListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            QqShare.getInstance().login(AccountLoginActivity.this, qqCallback);
        }
    };

    private void initViews() {
        weiboButton = findViewById(R.id.btn_weibo);
        wechatButton = findViewById(R.id.btn_wechat);
        qqButton = findViewById(R.id.btn_qq);
        phoneButton = findViewById(R.id.btn_phone);
        weiboButton.setOnClickListener(weiboListener);
        qqButton.setOnClickListener(qqListener);
        wechatButton.setOnClickListener(wechatListener);
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountLoginActivity.this, AccountLoginPhoneActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_login);
        boolean isFullScreen = getIntent().getBooleanExtra("is_full_screen", false);
        if (!isFullScreen) {
            View view = getWindow().getDecorView();
            view.setPadding(CommonUtils.dpToPx(63.0F), 0, 0, 0);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // in case the user touches the original activity screen outside the dialog
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        onBackPressed();
                    }
                    return false;
                }
            });
        }
        initViews();
    }

    public static void start(Activity activity, boolean fullScreen) {
        if (activity == null || activity.isFinishing()) return;
        Intent intent = new Intent(activity, AccountLoginActivity.class);
        intent.putExtra("is_full_screen", fullScreen);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        hideOverlay();
        // Close when a user is already logged in
        if (UserSession.getInstance().getCurrentUser().isValidUser()) {
            onBackPressed();
        }
        PageTracker.onPageStart(this, "AccountLoginActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.onPageEnd(this, "AccountLoginActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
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
            QqShare.handleActivityResult(data, qqCallback);
        } else if (WeiboShareHelper.getInstance().getSsoHandler() != null) {
            WeiboShareHelper.getInstance().getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
