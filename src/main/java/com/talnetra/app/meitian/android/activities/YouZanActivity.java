/*
 * Hosts a YouZan shop page in a WebView. start passes the URL in an extra, and onCreate finishes
 * when that URL is empty. Otherwise onCreate builds the title bar and calls initWebView, which
 * configures settings, attaches a YouzanJsBridge and loads the page. A load error shows an error
 * image. Back steps through page history first and opens the side menu only when there is no
 * history. The title-bar back button finishes, and the close button runs the platform's back
 * behaviour.
 */
package com.talnetra.app.meitian.android.activities;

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
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.util.SlidingMenus;

public class YouZanActivity extends Activity {
    protected WebView webView;
    String url;
    private SlidingMenu sideMenu;
    ImageView errorImage;
    private YouzanJsBridge jsBridge;

    /**
     * Needs webView, url and errorImage to be set first, which onCreate does before calling it.
     */
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 设置可以运行JS脚本
        settings.setDatabaseEnabled(true); // 启用数据库
        settings.setDomStorageEnabled(true); // 启用DOM缓存
        settings.setAllowContentAccess(false);
        // From KitKat on, cached resources are used only while they have not expired.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        // Appends the kdtunion_meitian tag to the WebView's default user agent, which the shop
        // pages receive.
        settings.setUserAgentString(settings.getUserAgentString() + " " + "kdtunion_meitian 1.5.0");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Shown on any load error.
                errorImage.setVisibility(View.VISIBLE);
            }

        });
        // The bridge wraps jsHandler and is exposed to page scripts as the global androidJS
        // object.
        jsBridge = new YouzanJsBridge(jsHandler);
        webView.addJavascriptInterface(jsBridge, "androidJS");
        webView.loadUrl(url);
    }


    /**
     * Answers true to the bridge's isMallClosed query for every page.
     */
    private YouzanJsHandler jsHandler = new YouzanJsHandler() {
        @Override
        public boolean isMallClosed() {
            return true;
        }
    };


    /**
     * Does nothing for a null or finishing caller or an empty URL.
     */
    public static void start(final Activity activity, String url) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, YouZanActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, 0);
    }

    /**
     * Steps back through the page history while the WebView has any. Only when there is none does
     * it open the side menu.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            sideMenu.showMenu();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        setContentView(R.layout.youzan);

        sideMenu = SlidingMenus.createSlidingMenu(this, null);

        TextView titleView = (TextView) findViewById(R.id.txv_title);
        titleView.setTypeface(MeiTianApplication.getInstance().getTypeface());
        webView = (WebView) findViewById(R.id.webView);

        View backBtn = findViewById(R.id.btnBack);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls Activity's own onBackPressed and skips this class's override, so the
                // screen finishes without walking the page history or opening the side menu.
                YouZanActivity.super.onBackPressed();
            }
        });

        errorImage = (ImageView) findViewById(R.id.imv_error);
        initWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "YouZanActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.onResume(this, "YouZanActivity");
    }
}
