/*
 * Handles the WeChat login broadcast. A non-empty errorMsg extra ends in a failed callback.
 * Otherwise the code extra is passed to WechatTokenRequest, which reports to the same callback.
 */
package com.talnetra.app.meitian.android.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.api.account.WechatTokenRequest;

class WeChatLoginReceiver extends BroadcastReceiver {

    private ObjectCallback<JsonNode> callback;

    public WeChatLoginReceiver(ObjectCallback<JsonNode> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored, and the callback is not called for them.
        if ("WeChat_login_action".equals(intent.getAction())) {
            String msg = intent.getStringExtra("errorMsg");
            if (!TextUtils.isEmpty(msg)) {
                // The failure result carries the message "failed" and a null body, not the
                // errorMsg text.
                callback.onResult(false, "failed", null);
                return;
            }


            String code = intent.getStringExtra("code");
            WechatTokenRequest.fetchWechatAccessToken(code, callback);
        }
    }
}
