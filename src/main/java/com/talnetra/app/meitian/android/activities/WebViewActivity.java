/*
 * Loads the URL from the url extra in a WebView under a custom title bar, and finishes at once if
 * that extra is empty. When StatusBarUtils can make the status bar transparent, the title bar is
 * pushed down to clear it; otherwise the content is padded by the status bar's height. The flags
 * pageLoaded and loadFailed, set by the WebViewClient, decide whether the page or the error layout
 * is shown and when the progress bar hides. Tapping the error image clears the failure and
 * reloads, and tel: links open the dialer instead of loading.
 */
package com.talnetra.app.meitian.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.util.StatusBarUtils;
import com.talnetra.app.meitian.android.util.SlidingMenus;

public class WebViewActivity extends Activity {
    protected WebView webView;
    ProgressBar progressBar = null;
    LinearLayout errorLayout;
    ImageView errorImage;
    /**
     * Set when the first page finishes and never cleared. It changes how onProgressChanged hides
     * the progress bar.
     */
    boolean pageLoaded = false;
    /**
     * Set by onReceivedError and cleared only by a retry tap. While it is set, onPageFinished
     * leaves the error layout in place.
     */
    boolean loadFailed = false;
    SlidingMenu sideMenu;
    private View titleBar;
    private boolean immersiveMode;

    /**
     * Does nothing for a null or finishing caller or an empty URL. Otherwise it starts the screen
     * with the URL in the url extra.
     */
    public static void start(Activity activity, String url) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, 0);
    }

    /**
     * Back opens the side menu rather than moving through page history. Finishing is left to the
     * title-bar back button.
     */
    @Override
    public void onBackPressed() {
        sideMenu.showMenu();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        Window window = getWindow();
        // Lets the layout extend under the status bar. The immersive branch or the padding below
        // then keeps content clear of it.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        boolean success = StatusBarUtils.setStatusBarTransparent(this, true);
        if(success) {
            immersiveMode = true;
        } else {
            View content = getWindow().getDecorView().findViewById(android.R.id.content);
            content.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0);
        }


        setContentView(R.layout.webview_activity);

        titleBar = findViewById(R.id.title_bar);
        if(immersiveMode) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
            // Converts 19dp to pixels, for example 57 px at density 3.0, so the title bar sits
            // below the transparent status bar.
            params.topMargin = (int) (19 * getResources().getDisplayMetrics().density);
            titleBar.setLayoutParams(params);
        }

        TextView titleView = (TextView) findViewById(R.id.txv_title);
        titleView.setTypeface(MeiTianApplication.getInstance().getTypeface());
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorImage = (ImageView) findViewById(R.id.error_page);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;

                // A failed load still reaches onPageFinished, so this return keeps the error
                // layout visible.
                if (loadFailed) {
                    return;
                }
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                // The listener is set again on every error. A tap clears loadFailed before
                // reloading, so a later successful finish can show the page again.
                errorImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadFailed = false;
                        webView.reload();
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links go to the dialer and are not loaded. Any other URL returns false, so
                // the WebView loads it itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Below 100 the bar only moves forward by taking the larger
                // of the new and current values, so a bar at 60 stays at 60 when 10 arrives. After
                // the first page has finished, a bar already at 100 is hidden too.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    int progress = progressBar.getProgress();
                    if (!pageLoaded) {
                        progressBar.setProgress(Math.max(newProgress, progress));
                    } else {
                        progressBar.setProgress(Math.max(newProgress, progress));
                        if (progress == 100) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(false);
        settings.setUserAgentString(settings.getUserAgentString() + " Meitian/1.5.0");

        webView.loadUrl(url);

        sideMenu = SlidingMenus.createSlidingMenu(this, null);

        View backBtn = findViewById(R.id.btnBack);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the WebView and drops the reference to it; onPageFinished checks webView for
        // null before using it.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this, "WebViewActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.onResume(this, "WebViewActivity");
    }
}
