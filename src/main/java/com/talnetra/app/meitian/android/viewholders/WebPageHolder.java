/*
 * Loads a page into an MtWebView inside a list row and switches between a full-screen loading
 * view, an error view and the web view. loadUrl records the target URL and resets the hasError and
 * readyShown flags. The web client reads these flags to show the error view when the main page
 * fails, and the chrome client reads them to reveal the page once progress passes 50. Page script
 * results come back through ArticleJsBridge: an image list that routes image taps to
 * ImageSlideActivity, plus add-click and dismiss events. A peek listener feeds scroll depth to
 * readTracker.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.NightModeHelper;
import com.talnetra.app.meitian.android.home.MainActivity;
import com.talnetra.app.meitian.android.landingpage.ImageSlideActivity;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.stats.ReadProportionTracker;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.util.IntentHelper;
import com.talnetra.app.meitian.android.views.MtWebView;
import com.talnetra.app.meitian.android.views.PeekListener;

import java.util.ArrayList;

/**
 * View holder that shows a page in a web view, with loading and error states.
 */
public final class WebPageHolder extends RecyclerView.ViewHolder {
  final MtWebView webView;
  final ImageView errorImage;
  final ProgressBar progressBar;
  private final View loadingContainer;
  private final ImageView loadingImage;
  private final View errorContainer;
  private final ArticleJsBridge jsBridge;

  /**
   * Image URLs reported by the page script. The field is null until onPhotosSelected replaces it.
   */
  ArrayList<String> imageList;
  /**
   * The main page URL. Callbacks compare against it so they react only to loads of this page.
   */
  String url;
  /**
   * hasError stops the progress handler from revealing the page after a main-page error.
   * readyShown makes the reveal happen only once per load.
   */
  boolean hasError;
  boolean readyShown;
  ReadProportionTracker readTracker = new ReadProportionTracker();
  /** The entity whose reading readTracker measures. */
  Entity readEntity;
  PageEventListener listener;

  public void setListener(PageEventListener listener) {
    this.listener = listener;
  }

  public WebPageHolder(View view) {
    super(view);
    webView = (MtWebView) view.findViewById(R.id.webView);
    errorContainer = view.findViewById(R.id.container_error);
    errorImage = (ImageView) view.findViewById(R.id.imv_error);
    loadingContainer = view.findViewById(R.id.container_loading);
    loadingImage = (ImageView) view.findViewById(R.id.imv_loading);
    progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    // The loading and error containers are forced to full screen size so they cover the row while
    // the web view is hidden.
    ViewGroup.LayoutParams lp = errorContainer.getLayoutParams();
    lp.height = CommonUtils.getScreenHeight();
    lp.width = CommonUtils.getScreenWidth();
    errorContainer.setLayoutParams(lp);

    ViewGroup.LayoutParams lp2 = loadingContainer.getLayoutParams();
    lp2.height = CommonUtils.getScreenHeight();
    lp2.width = CommonUtils.getScreenWidth();
    loadingContainer.setLayoutParams(lp2);

    jsBridge = new ArticleJsBridge();
    jsBridge.setJsCallBackListener(jsCallback);
    // jsBridge must exist before initWebView registers it.
    initWebView();
  }

  final void showWebView() {
    webView.setVisibility(View.VISIBLE);
  }

  final void hideWebView() {
    webView.setVisibility(View.GONE);
  }

  final void showLoading() {
    // The loading image's drawable must be an AnimationDrawable, or this cast throws.
    AnimationDrawable loadingAnim = (AnimationDrawable) loadingImage.getDrawable();
    loadingAnim.start();
    loadingContainer.setVisibility(View.VISIBLE);
  }

  final void hideLoading() {
    // INVISIBLE keeps the container's layout space, unlike the GONE used in hideWebView.
    loadingContainer.setVisibility(View.INVISIBLE);
  }

  final void showError() {
    errorContainer.setVisibility(View.VISIBLE);
  }

  final void hideError() {
    errorContainer.setVisibility(View.INVISIBLE);
  }

  public void loadUrl(String url) {
    // The URL is stored before loading so callbacks fired by this load can match it.
    this.url = url;
    webView.loadUrl(this.url);
    hideWebView();
    showLoading();
    hideError();
    // Resetting both flags lets the progress handler reveal the new page.
    hasError = false;
    readyShown = false;
  }

  public void destroyWebView() {
    webView.destroy();
  }

  public void bindEntity(Entity entity) {
    // A null entity leaves the previous readEntity in place.
    if (entity != null) {
      readEntity = entity;
    }
  }

  private void configureSettings() {
    WebSettings settings = this.webView.getSettings();// 不允许图片被阻塞
    settings.setBlockNetworkImage(false);// 不允许网络资源被阻塞
    settings.setBlockNetworkLoads(false);// 允许脚本运行
    settings.setJavaScriptEnabled(true);
    settings.setAppCacheEnabled(true);
    settings.setLoadsImagesAutomatically(true);
    // The user agent gets a version token and a ReadMode token that follows the system night mode,
    // then the screen width in dp. For example, 1080 / density 3.0 gives ScWidth/360.
    String ua =
        NightModeHelper.isSystemNightMode() ? (settings.getUserAgentString() + " Meitian/2.1.0 ReadMode/night")
            : (settings.getUserAgentString() + " Meitian/2.1.0 ReadMode/day");
    ua += " ScWidth/" + (int) (CommonUtils.getScreenWidth() / CommonUtils.density);

    settings.setUserAgentString(ua);
  }

  private void registerJsBridge() {
    // Removes the interface named searchBoxJavaBredge_ and exposes the bridge to page script as
    // androidCallback, the name the injected JavaScript calls.
    this.webView.removeJavascriptInterface("searchBoxJavaBredge_");
    this.webView.addJavascriptInterface(jsBridge, "androidCallback");
  }
  
  private void initWebView() {
    this.webView.setBackgroundColor(CommonUtils.getColorById(R.color.bg_page));
    configureSettings();
    registerJsBridge();
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true in every case means the web view itself never navigates. Empty URLs are
        // simply dropped.
        if (TextUtils.isEmpty(url)) {
          return true;
        }
        // A tap on a known image opens the slide viewer at that image's index; anything else opens
        // through IntentHelper. The cast requires the item view's context to be an Activity.
        if (imageList != null && imageList.contains(url)) {
          int index = 0;
          if (imageList.contains(url)) {
            index = imageList.indexOf(url);
            index = index >= 0 ? index : 0;
          }
          ImageSlideActivity.start(
              (Activity) WebPageHolder.this.itemView.getContext(), imageList, index);
        } else {
          IntentHelper.openDeepLink((Activity) WebPageHolder.this.itemView.getContext(), url, 0);
        }
        return true;
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Here url is the field, because the parameter is named failingUrl. So only errors for the
        // main page show the error view.
        if (!TextUtils.isEmpty(url) && url.equals(failingUrl)) {
          hasError = true;
          hideWebView();
          showError();
          hideLoading();
          // Tapping the error image reloads the same URL with both flags reset.
          errorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              hideError();
              hideWebView();
              showLoading();
              webView.loadUrl(url);
              hasError = false;
              readyShown = false;
            }
          });
        }
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        // The parameter shadows the field, hence the qualified name. After the main page finishes,
        // the page's getAllPic result is sent to the bridge's getImageList.
        if (!TextUtils.isEmpty(WebPageHolder.this.url) && WebPageHolder.this.url.equals(url)) {
          webView.loadUrl("javascript:function f(){ var imgstr = getAllPic(); androidCallback.getImageList(imgstr); } f();");
        }
      }
    });
    this.webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // The first progress value above 50 on an error-free load reveals the page and also asks
        // the script for the image list.
        if (newProgress > 50
            && !readyShown
            && !hasError) {
          readyShown = true;
          showWebView();
          hideError();
          hideLoading();
          webView.requestFocus();
          webView.loadUrl("javascript:function f(){ var imgstr = getAllPic(); androidCallback.getImageList(imgstr); } f();");
        }
        progressBar.setProgress(newProgress);
        // A value of exactly 1 matches no branch and leaves the progress bar's visibility
        // unchanged.
        if (newProgress < 1) {
          progressBar.setVisibility(View.GONE);
        } else if (newProgress > 1 && newProgress < 99) {
          progressBar.setVisibility(View.VISIBLE);
        } else if (newProgress >= 99) {
          progressBar.setVisibility(View.GONE);
          webView.requestLayout();
        }
      }
    });
    this.webView.setPeekListener(new PeekListener() {
      @Override
      public void onPeek() {
        // Each peek records the web view height as the total and the bottom of the visible
        // rectangle as the reading depth.
        readTracker.setTotal(webView.getHeight());
        Rect scrollBounds = new Rect();
        webView.getLocalVisibleRect(scrollBounds);
        readTracker.updateMaxProgress(scrollBounds.bottom);
      }
    });
  }

  /**
   * Callbacks from the page script. onPhotosSelected replaces the image list as a whole. onDismiss
   * posts to the item view so MainActivity starts on the UI thread.
   */
  private PhotoSelectListener jsCallback = new PhotoSelectListener() {
    @Override
    public void onAddClick() {
      if (listener != null) {
        listener.onAction();
      }
    }

    @Override
    public void onPhotosSelected(ArrayList<String> list) {
      imageList = list;
    }

    @Override
    public void onDismiss() {
      itemView.post(new Runnable() {
        @Override
        public void run() {
          MainActivity.start((Activity) itemView.getContext());
        }
      });
    }
  };
}
