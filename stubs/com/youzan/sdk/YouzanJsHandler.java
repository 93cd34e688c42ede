// Stand-in for the YouZan (有赞) shop SDK, not served by any registry: the app's handler of the shop page's calls.
// Each call has an empty default so a handler overrides only those it answers.
package com.youzan.sdk;

public abstract class YouzanJsHandler {
    public void onGetShareData(YouzanShareData shareData) {
    }

    public void onWebReady() {
    }

    public void onCheckUserInfo() {
    }

    public boolean isMallClosed() {
        return false;
    }
}
