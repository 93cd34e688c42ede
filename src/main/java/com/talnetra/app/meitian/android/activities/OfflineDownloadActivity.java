/*
 * Downloads articles for offline reading by loading each article page in a WebView one at a time.
 * OfflineDownloadManager handles every request the page makes and records each article whose page
 * loads without error. The work is driven by messages to MyHandler. MESSAGE_BEGIN_NEW picks the
 * next article, refilling the queue round by round from the homepage, focus and discovery lists.
 * MESSAGE_FINISH_ONE, posted from onPageFinished, records the finished article and asks for the
 * next. A slide-in animation sends the first message; once every source is used up, the panel
 * slides out, the activity finishes and onDestroy saves the records to file.
 */
package com.talnetra.app.meitian.android.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.dialog.SimpleDialog;
import com.talnetra.app.meitian.android.models.ArticleModel;
import com.talnetra.app.meitian.android.models.datamodels.HomePageArticle;
import com.talnetra.app.meitian.android.stats.EventTracker;
import com.talnetra.app.meitian.android.utils.NetWorkUtil;
import com.talnetra.app.meitian.android.utils.OfflineDownloadManager;
import com.talnetra.app.meitian.android.util.StatusBarUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfflineDownloadActivity extends Activity {

    private static final String LOG_TAG = "OfflineDownloadActivity";

    // 本轮最大值是多少
    private int mCurrentMax = 0;
    // 本轮当前进度
    private int mCurrentNum = 0;

    // 展示的文章
    private HomePageArticle mCurrentArticle;

    // Set when the current article's page reports a load error
    private boolean mCurrentLoadFailed = false;

    // 缓存的文章
    private List<HomePageArticle> mCurrentArticleList = new ArrayList<>();

    // 缓存完成状态
    private HashMap<String, Boolean> mFinishWork = new HashMap<>();

    /**
     * MESSAGE_FINISH_ONE carries the finished page URL in obj; MESSAGE_BEGIN_NEW has no payload
     * and asks for the next article.
     */
    private static final int MESSAGE_FINISH_ONE = 123;
    private static final int MESSAGE_BEGIN_NEW = 456;

    /**
     * All download steps are messages to this handler, so they run one after another on the main
     * thread.
     */
    private MyHandler myHandler = new MyHandler(this);

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity alive; a
     * message that arrives after the activity is gone is ignored.
     */
    private static class MyHandler extends Handler {

        WeakReference<OfflineDownloadActivity> mActivity;

        public MyHandler(OfflineDownloadActivity activity) {
            mActivity = new WeakReference<OfflineDownloadActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() != null) {
                switch (msg.what) {
                    case MESSAGE_FINISH_ONE:
                        // 框架回调的数据
                        if (msg.obj instanceof String) {
                            String url = (String) msg.obj;
                            // A finish for any URL other than the blank page advances the queue,
                            // since redirects can change the URL. The blank page's finish is logged and dropped.
                            if (mActivity.get().mCurrentArticle != null &&
                                    !"about:blank".equals(url)) {
                                Log.d("OfflineDownloadActivity", "real finish " + url);
                                // onFinishOne records the article and starts loading the blank
                                // page; the BEGIN_NEW message sent next then loads the following
                                // article.
                                mActivity.get().onFinishOne();
                                sendEmptyMessage(MESSAGE_BEGIN_NEW);
                            } else {
                                Log.d("OfflineDownloadActivity", "error !!!!!!!!!!!" + url);
                            }
                        }
                        break;
                    case MESSAGE_BEGIN_NEW:
                        // An empty queue means the current round is done, so the next source is
                        // tried. If the queue is still empty afterwards, every source has been
                        // used. For example, with 3 homepage, 0 focus and 12 discovery articles:
                        // the first refill queues 3; the second skips focus within the same call
                        // and queues 10 from discovery; the third finds every flag set, leaves the
                        // queue empty and ends the download.
                        if (mActivity.get().mCurrentArticleList.isEmpty()) {
                            mActivity.get().newRoundDownload();
                        }

                        if (mActivity.get().mCurrentArticleList.isEmpty()) {
                            mActivity.get().onAllFinish();
                        } else {
                            mActivity.get().downloadOne();
                        }
                        break;
                }
            }
        }
    }

    // 进度条
    private ProgressBar mProgressBar = null;

    // 进度条文案头部
    private int mCurrentTaskResId = -1;

    private WebView mWebView;

    private TextView mTxvTitle;
    private TextView mTxvSubtitle;
    private TextView mTxvArticleTitle;
    private TextView mTxvProgressTitle;
    private TextView mTxvProgressRatio;
    private TextView mTxvHint;
    private View mBtnCancel;

    private ImageView mImvIcon;
    private View mTitleBar;
    private View mContainer;

    /**
     * Starts only when a network is connected. On a non-Wi-Fi connection a warning dialog asks
     * first, and only its right button starts the activity; with no network nothing happens.
     */
    public static void launch(Activity activity) {
        if (activity != null && !activity.isFinishing() && NetWorkUtil.isNetworkConnected()) {

            if (!NetWorkUtil.isWifiConnected()) {
                SimpleDialog.SimpleDialogBuilder builder = new SimpleDialog.SimpleDialogBuilder();
                builder.setMessage(
                        activity.getString(R.string.offline_download_title_3G),
                        activity.getString(R.string.offline_download_subtitle_3G));
                builder.setLeftBtnStr(activity.getString(R.string.cancel_download))
                        .setRightBtnStr(activity.getString(R.string.continue_download))
                        .setTitleImageResId(R.drawable.warning_3g);
                builder.setSimpleListener(new SimpleDialog.SimpleListener() {
                    @Override
                    public void onBtnLeftClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onBtnRightClick(Dialog dialog) {
                        // The dialog can be answered after the caller has begun finishing, so the
                        // start is skipped in that case.
                        if (activity == null || activity.isFinishing()) {
                            dialog.dismiss();
                            return;
                        }
                        dialog.dismiss();
                        Intent intent = new Intent(activity, OfflineDownloadActivity.class);
                        activity.startActivity(intent);
                    }
                });
                builder.createDialog(activity).show();
            } else {
                Intent intent = new Intent(activity, OfflineDownloadActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // If the status bar cannot be made transparent, content is padded down by the bar's height
        // instead.
        if (!StatusBarUtils.setStatusBarTransparent(this, false)) {
            getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0,
                    StatusBarUtils.getStatusBarHeight(), 0, 0);
        }

        setContentView(R.layout.offline_download);

        mWebView = (WebView) findViewById(R.id.webView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        mTxvTitle = (TextView) findViewById(R.id.txv_title);
        mTxvSubtitle = (TextView) findViewById(R.id.txv_sub_title);
        mTxvArticleTitle = (TextView) findViewById(R.id.txv_article_title);
        mTxvProgressTitle = (TextView) findViewById(R.id.txv_progress_title);
        mTxvProgressRatio = (TextView) findViewById(R.id.txv_progress_ratio);
        mTxvHint = (TextView) findViewById(R.id.txv_hint);

        mTitleBar = findViewById(R.id.title_bar);
        mImvIcon = (ImageView) findViewById(R.id.imv_icon);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mContainer = findViewById(R.id.container);

        // initData must run before any round starts, because newRoundDownload unboxes the flags it
        // seeds. openAnim runs last because the end of its animation starts the first download.
        initData();
        initUI();
        initWebView();
        openAnim();
    }

    private void openAnim() {
        DisplayMetrics dm = MeiTianApplication.getInstance().getResources().getDisplayMetrics();
        // 280 dp in pixels; the panel starts this far below its place and slides up over 300 ms.
        int y = (int) (280 * dm.density);
        TranslateAnimation anim = new TranslateAnimation(0, 0, y, 0);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This is the only place the first MESSAGE_BEGIN_NEW is sent, so downloading
                // begins once the panel has arrived.
                myHandler.sendEmptyMessage(MESSAGE_BEGIN_NEW);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContainer.startAnimation(anim);
    }

    private void endAnim() {
        DisplayMetrics dm = MeiTianApplication.getInstance().getResources().getDisplayMetrics();
        int y = (int) (280 * dm.density);
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, y);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden before finishing so the panel is not drawn at its resting position again
                // after the animation ends.
                mContainer.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContainer.startAnimation(anim);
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
        // Clearing pending messages and runnables first stops a queued step, or the delayed
        // endAnim, from running after the WebView is destroyed.
        myHandler.removeCallbacksAndMessages(null);

        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }

        // Saves the records collected through putRecord during this session.
        OfflineDownloadManager.getInstance().saveRecordToFile();
    }

    private void initWebView() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowContentAccess(false);
        webSetting.setBlockNetworkImage(false);
        webSetting.setBlockNetworkLoads(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setLoadsImagesAutomatically(true); // 图片加载开关
        mWebView.removeJavascriptInterface("searchBoxJavaBredge_");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Every page finish, the blank page included, goes through the handler, so the
                // queue advances in order on the main thread.
                Message msg = Message.obtain(myHandler, MESSAGE_FINISH_ONE, url);
                msg.sendToTarget();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(LOG_TAG, "failed url = " + failingUrl);
                // Only flags the current article. The queue still advances when onPageFinished
                // fires, but onFinishOne will not record the article.
                mCurrentLoadFailed = true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Every request the page makes passes through OfflineDownloadManager; a null
                // return lets the WebView fetch it normally.
                return OfflineDownloadManager.getInstance().processUrl(url);
            }
        });
    }

    private void initUI() {
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endAnim();
            }
        });

        // Title, subtitle and colour reflect the connection type at creation; with no network at
        // all, the activity closes at once.
        if (NetWorkUtil.isWifiConnected()) {
            mTxvTitle.setText(R.string.offline_download_title_wifi);
            mTxvSubtitle.setText(R.string.offline_download_subtitle_wifi);
            mTitleBar.setBackgroundColor(0xFF1F95B6);
        } else {
            mTxvTitle.setText(R.string.offline_download_title_3G);
            mTxvSubtitle.setText(R.string.offline_download_subtitle_3G);
            mTitleBar.setBackgroundColor(0xFFECA739);
            mImvIcon.setImageResource(R.drawable.kefu);

            if (!NetWorkUtil.isNetworkConnected()) {
                finish();
            }
        }
    }

    private void updateUI() {
        if (mCurrentArticle != null) {
            mTxvArticleTitle.setText(mCurrentArticle.getArticle().getTitle());
        }

        // mCurrentTaskResId is set by the round that filled the queue before this runs, since
        // articles only enter the queue in newRoundDownload.
        mTxvProgressTitle.setText(mCurrentTaskResId);

        mTxvProgressRatio.setText(
                getResources().getString(
                        R.string.offline_download_progress,
                        mCurrentNum, mCurrentMax)
        );

        // mCurrentMax is at least 1 here, because a round sets it only when it queued articles.
        // For example, 2 of 5 gives 2 / 5.0 × 100 = 40. Articles skipped for having no URL still
        // count in mCurrentNum.
        int progress = (int) (mCurrentNum / (float) mCurrentMax * 100);
        mProgressBar.setProgress(progress);
    }

    private void initData() {
        // The keys are also the names passed to ArticleModel.getArticleModel; false means that
        // source has not been queued yet.
        mFinishWork.put("isHomepage", false);
        mFinishWork.put("isFocus", false);
        mFinishWork.put("isDiscovery", false);
    }

    private void newRoundDownload() {

        // 每一轮按首页、关注、发现的顺序选取下一批待缓存的文章
        mCurrentArticleList.clear();
        mCurrentNum = 0;

        // Each source is taken at most once. Its flag is set whether or not it had articles, and
        // an empty source falls through to the next, so one call can skip several sources.
        if (!mFinishWork.get("isHomepage")) {
            List<HomePageArticle> articles = ArticleModel.getArticleModel("isHomepage").getArticles();

            if (articles != null && !articles.isEmpty()) {
                // Takes at most the first 5 homepage articles; a list of 7 yields 5, and
                // mCurrentMax becomes 5.
                for (int i = 0; i < 5 && i < articles.size(); i++) {
                    mCurrentArticleList.add(articles.get(i));
                }
                mCurrentMax = mCurrentArticleList.size();
                mCurrentTaskResId = R.string.offline_download_source_home;

                mFinishWork.put("isHomepage", true);
                return;
            } else {
                mFinishWork.put("isHomepage", true);
            }
        }

        if (!mFinishWork.get("isFocus")) {
            List<HomePageArticle> articles = ArticleModel.getArticleModel("isFocus").getArticles();

            if (articles != null && !articles.isEmpty()) {
                for (int i = 0; i < 5 && i < articles.size(); i++) {
                    mCurrentArticleList.add(articles.get(i));
                }
                mCurrentMax = mCurrentArticleList.size();
                mCurrentTaskResId = R.string.offline_download_source_discover_top;

                mFinishWork.put("isFocus", true);
                return;
            } else {
                mFinishWork.put("isFocus", true);
            }
        }

        // All three sources are done, so the queue is left empty and the handler treats that as
        // the end.
        if (mFinishWork.get("isDiscovery")) {
            return;
        }

        List<HomePageArticle> articles = ArticleModel.getArticleModel("isDiscovery").getArticles();

        if (articles != null && !articles.isEmpty()) {
            // Discovery contributes up to 10 articles, twice as many as each of the other sources.
            for (int i = 0; i < 10 && i < articles.size(); i++) {
                mCurrentArticleList.add(articles.get(i));
            }
            mCurrentMax = mCurrentArticleList.size();
            mCurrentTaskResId = R.string.offline_download_source_discover;

            mFinishWork.put("isDiscovery", true);
        } else {
            mFinishWork.put("isDiscovery", true);
        }
    }

    public void onAllFinish() {
        mTxvHint.setText(R.string.offline_download_all_done);
        // The completion hint stays visible for one second before the panel slides out; posting
        // through myHandler lets onDestroy cancel it.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                endAnim();
            }
        }, 1000);
    }

    public void downloadOne() {
        // Articles are removed from the front until one with a URL is found; entries without a URL
        // are dropped but still counted in mCurrentNum.
        mCurrentArticle = null;

        while (!mCurrentArticleList.isEmpty()) {
            HomePageArticle temp = mCurrentArticleList.remove(0);

            mCurrentNum++;
            if (!TextUtils.isEmpty(temp.getArticle().getUrl())) {
                mCurrentArticle = temp;
                break;
            }
        }

        // Nothing loadable was left in this round, so another round is requested instead of a
        // load.
        if (mCurrentArticleList.isEmpty() && mCurrentArticle == null) {

            myHandler.sendEmptyMessage(MESSAGE_BEGIN_NEW);
        } else {
            updateUI();

            if (mWebView != null) {
                // Reset just before each load so an error from the previous article cannot stop
                // this one from being recorded.
                mCurrentLoadFailed = false;
                mWebView.loadUrl(mCurrentArticle.getArticle().getUrl());
            }
        }
    }

    /**
     * Called from the handler when an article's page has finished; the handler starts the next
     * load right after this returns.
     */
    public void onFinishOne() {
        if (mWebView != null) {
            // Clears the page before the next load. The blank page's own finish callback is
            // dropped.
            mWebView.loadUrl("about:blank");
        }

        if (mCurrentArticle != null && !mCurrentLoadFailed) {
            // The article is recorded only when its page finished loading without an error.
            OfflineDownloadManager.getInstance().putRecord(mCurrentArticle.getArticle().getArticleId());
        }
    }

    @Override
    public void onBackPressed() {
        endAnim();
    }
}
