/*
 * Hosts a web shop page in a WebView, loading the url given in the launching intent, and bridges
 * the page's JavaScript to the current user's account. launch checks the caller, the url and the
 * login state before starting the activity. onCreate then builds the title bar and sliding menu,
 * and initWebView configures the WebView and loads the page. When the page asks for user info
 * through the bridge, jsHandler either posts the logged-in user's details back or opens the login
 * screen.
 */
package com.talnetra.app.meitian.android.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.youzan.sdk.YouzanJsBridge;
import com.youzan.sdk.YouzanJsHandler;
import com.youzan.sdk.YouzanShareData;
import com.youzan.sdk.YouzanUserInfo;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.models.UserManager;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.util.SlidingMenus;

/**
 * 展示有赞商城
 */
public class YouZanActivity extends OverlayActivity {


    /**
     * Set to null in onDestroy, which is why onBackPressed checks it for null.
     */
    protected WebView webView;
    ImageView errorImageView;
    String url;
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        url = getIntent().getStringExtra("url");

        // An intent without a url finishes at once, before any layout is set.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        setContentView(R.layout.youzan);

        // Created here so that onBackPressed can open it once web history runs out.
        slidingMenu = SlidingMenus.createSlidingMenu(this, null);

        TextView txvTitle = (TextView) findViewById(R.id.txv_title);
        txvTitle.setText(R.string.meitian_shop);

        webView = (WebView) findViewById(R.id.webView);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView txvRight = (TextView) findViewById(R.id.txv_right);
        txvRight.setText(R.string.close);
        txvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the superclass onBackPressed directly and skips this class's override, so
                // web history and the menu are bypassed and the activity closes with a slide-out
                // animation.
                YouZanActivity.super.onBackPressed();
                overridePendingTransition(0, R.anim.slide_out_right);
            }
        });

        errorImageView = (ImageView) findViewById(R.id.imv_error);
        initWebView();
    }


    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // With no web history left, back opens the sliding menu instead of leaving the
            // activity.
            slidingMenu.showMenu();
        }
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // JavaScript, database and DOM storage are turned on for the page's scripts, while
        // content-provider access is turned off.
        settings.setAllowContentAccess(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        // The stock user-agent string is kept and a marker token is appended, so the page sees the
        // normal browser string plus the app's identifier.
        String userAgentString = settings.getUserAgentString();
        userAgentString += " kdtunion_meitian 2.1.0";
        settings.setUserAgentString(userAgentString);

        // An empty WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient() {
        });
        // The bridge is registered as "androidJS" before loadUrl, so scripts on the page can find
        // it from the first load.
        jsBridge = new YouzanJsBridge(jsHandler);
        webView.addJavascriptInterface(jsBridge, "androidJS");
        webView.loadUrl(url);
    }

    private YouzanJsBridge jsBridge;

    /**
     * Built as a field initializer, so it already exists when initWebView wraps it. Only
     * onCheckUserInfo does any work.
     */
    private YouzanJsHandler jsHandler = new YouzanJsHandler() {
        @Override
        public void onGetShareData(YouzanShareData shareData) {
        }

        @Override
        public void onWebReady() {
        }

        @Override
        public void onCheckUserInfo() {
            User user = UserManager.getCurrentUser();
            if (user.isValidUser()) {
                String userId = user.userId;
                String username = user.getDisplayName();
                // Both name values take the display name, and the address is always sent empty.
                String nickName = user.getDisplayName();
                int sex = user.gender;
                String address = "";
                String avatar = user.getAvatarUrl();

                postUserInfo(userId, username, nickName, sex, address, avatar);
            } else {
                //no login
                AccountLoginActivity.start(YouZanActivity.this, true);
            }
        }

        private void postUserInfo(final String userId, final String username, final String nickName, final int sex, final String address, final String avatar) {
            // Posting to the WebView runs the bridge call on the view's UI thread, whatever thread
            // delivered the handler callback.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    YouzanUserInfo youzanUserInfo = new YouzanUserInfo();

                    youzanUserInfo.setUserId(userId);

                    // The value passed in as username is what fills the telephone field.
                    youzanUserInfo.setTelephone(username);

                    youzanUserInfo.setGender(sex);

                    youzanUserInfo.setLocation(address);

                    youzanUserInfo.setNickName(nickName);

                    youzanUserInfo.setAvatar(avatar);


                    jsBridge.postUserInfo(youzanUserInfo);
                }
            });
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with AnalyticsUtil.onPause under the same page name, so the two calls must stay in
        // step.
        AnalyticsUtil.onResume(this, "YouZanActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "YouZanActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Destroying the WebView frees its resources, and nulling the field stops later back
            // presses from touching it.
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Does nothing for a null or finishing caller or an empty url. A user who is not logged in is
     * sent to the login screen, and this method does not open the shop after that login.
     */
    public static void launch(Activity context, String url) {
        if (context == null || context.isFinishing()) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        User user = UserManager.getCurrentUser();
        if (!user.isValidUser()) {
            AccountLoginActivity.start(context, true);
            return;
        }

        Intent intent = new Intent(context, YouZanActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
        // The slide-in from the right pairs with the close button's slide-out to the right.
        context.overridePendingTransition(R.anim.slide_in_right, 0);
    }
}
