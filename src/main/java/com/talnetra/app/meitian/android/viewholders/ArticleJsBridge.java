/*
 * Exposes methods that page JavaScript calls through a WebView interface and forwards them to one
 * PhotoSelectListener set with setJsCallBackListener. Until a listener is set, no call has any
 * effect.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

public final class ArticleJsBridge {
  private PhotoSelectListener jsCallBackListener;

  public void setJsCallBackListener(PhotoSelectListener jsCallBackListener){
    this.jsCallBackListener=jsCallBackListener;
  }

  @JavascriptInterface
  public void setBodyHeight(int bodyHeight) {
  }

  /**
   * Methods marked with JavascriptInterface are invoked from page script on the WebView's own
   * background thread, so the listener is called on that thread too.
   */
  @JavascriptInterface
  public void getImageList(String s) {
    if (!TextUtils.isEmpty(s)) {
      ArrayList<String> photoList = new ArrayList<String>();
      // A string such as "a.jpg;;b.jpg" splits into three parts, and the empty middle part is
      // skipped, so the listener gets [a.jpg, b.jpg].
      String[] imageUrls = s.split(";");
      for (String imageUrl : imageUrls) {
        if (!TextUtils.isEmpty(imageUrl)) {
          photoList.add(imageUrl);
        }
      }

      if (jsCallBackListener != null) {
        jsCallBackListener.onPhotosSelected(photoList);
      }
    }
  }

  @JavascriptInterface
  public void clickAuthor() {
    if (jsCallBackListener != null) {
      jsCallBackListener.onAddClick();
    }
  }

  @JavascriptInterface
  public void clickSurvey() {
    if (jsCallBackListener != null) {
      jsCallBackListener.onDismiss();
    }
  }
}
