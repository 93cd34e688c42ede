/*
 * Shows one web page in a WebPageHolder, taking its url from an in-app start() call or from a deep
 * link. readUrl chooses the source. A data URI is accepted only with the matching scheme and path
 * and an http or https page on one of two allowed domains. An intent without data uses the url
 * extra. An empty result makes onCreate finish at once. Back opens the sliding menu, and
 * menuCallback finishes the activity once the menu has opened.
 */
package com.talnetra.app.meitian.android.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.application.OverlayActivity;
import com.talnetra.app.meitian.android.stats.AnalyticsUtil;
import com.talnetra.app.meitian.android.util.SlidingMenus;
import com.talnetra.app.meitian.android.viewholders.WebPageHolder;

public class WebViewActivity extends OverlayActivity
{
    public static void start(final Activity activity, String url, String title)
    {
        // An empty url is dropped here, since onCreate would finish straight away without one.
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(url))
        {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, 0);
        }
    }

    private SlidingMenu slidingMenu;
    private WebPageHolder webViewController;

    /**
     * Set by readUrl for any matching deep link, even one whose url is then rejected; menuCallback
     * reads it just before finishing.
     */
    boolean openedFromDeepLink = false;
    
    private OnOpenedListener menuCallback = new OnOpenedListener()
    {
        @Override
        public void onOpened()
        {
            if (openedFromDeepLink)
            {
                MeiTianApplication.getInstance().bringToFront(WebViewActivity.this);
            }
            
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_activity);
        
        slidingMenu = SlidingMenus.createSlidingMenu(this, menuCallback);

        String url = readUrl();

        // Covers a rejected deep link, a missing extra and an empty extra alike; the early return
        // skips building the WebPageHolder.
        if (TextUtils.isEmpty(url))
        {
            finish();
            return;
        }

        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title))
        {
            TextView titleTV = (TextView) findViewById(R.id.txv_title);
            titleTV.setText(R.string.web_view);
        }
        else
        {
            TextView titleTV = (TextView) findViewById(R.id.txv_title);
            titleTV.setText(title);
        }

        View rightTV = findViewById(R.id.txv_right);
        rightTV.setVisibility(View.INVISIBLE);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        webViewController = new WebPageHolder(findViewById(R.id.container_webview));
        webViewController.loadUrl(url);

        MeiTianApplication.getInstance().startPush();
    }

    private String readUrl()
    {
        String url = null;

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri uri = intent.getData();

        if (uri != null)
        {
            // Deep link of the form meitian://<host>/webview?url=<page url>
            String scheme = uri.getScheme();
            String path = uri.getPath();
            if ("meitian".equals(scheme) && "/webview".equals(path))
            {
                url = uri.getQueryParameter("url");
                // Any app or page can send this link, so only the app's own web pages are opened.
                Uri page = Uri.parse(String.valueOf(url));
                // The leading dot makes the suffix test match whole labels. The bare domain and
                // its subdomains pass, but a host that only ends in the same letters without a dot
                // before them fails.
                String host = "." + page.getHost();
                if (!("http".equals(page.getScheme()) || "https".equals(page.getScheme()))
                        || !(host.endsWith(".app.example") || host.endsWith(".company.example")))
                {
                    url = null;
                }

                if (Intent.ACTION_VIEW.equals(action) || "com.talnetra.app.meitian.PUSH".equals(action)
                        || "com.talnetra.app.meitian.SYSTEM_NOTIFICATION".equals(action)
                        || !"com.talnetra.app.meitian.USER_NOTIFICATION".equals(action))
                {}

                openedFromDeepLink = true;
            }
        }
        else
        {
            // Intents without data take the url extra as it is.
            url = intent.getStringExtra("url");
        }

        return url;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AnalyticsUtil.onResume(this, "WebViewActivity");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        AnalyticsUtil.onPause(this, "WebViewActivity");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // not created when the activity finished early without a url
        if (webViewController != null)
        {
            webViewController.destroyWebView();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Closing goes through the menu: once it has opened, menuCallback finishes the activity.
        slidingMenu.showMenu();
    }
}
