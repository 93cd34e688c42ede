// Stand-in for the YouZan (有赞) shop SDK, not served by any registry: the object the app adds to its WebView.
// Passes the page's calls to the app's handler and keeps the user info the app posts.
package com.youzan.sdk;

import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class YouzanJsBridge {
    private final YouzanJsHandler handler;
    private YouzanUserInfo userInfo;

    public YouzanJsBridge(YouzanJsHandler handler) {
        this.handler = handler;
    }

    /** The page posts {title, desc, link, img_url}. */
    @JavascriptInterface
    public void getShareData(String json) {
        try {
            JSONObject data = new JSONObject(json);
            handler.onGetShareData(new YouzanShareData(data.optString("title"), data.optString("desc"),
                    data.optString("link"), data.optString("img_url")));
        } catch (JSONException e) {
            handler.onGetShareData(null);
        }
    }

    @JavascriptInterface
    public void webReady() {
        handler.onWebReady();
    }

    @JavascriptInterface
    public void checkUserInfo() {
        handler.onCheckUserInfo();
    }

    @JavascriptInterface
    public boolean isMallClosed() {
        return handler.isMallClosed();
    }

    public void postUserInfo(YouzanUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** The user info last posted, null before any. */
    @JavascriptInterface
    public String getUserInfo() {
        if (userInfo == null) {
            return null;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", userInfo.getUserId());
            data.put("telephone", userInfo.getTelephone());
            data.put("gender", userInfo.getGender());
            data.put("location", userInfo.getLocation());
            data.put("nick_name", userInfo.getNickName());
            data.put("avatar", userInfo.getAvatar());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return data.toString();
    }
}
