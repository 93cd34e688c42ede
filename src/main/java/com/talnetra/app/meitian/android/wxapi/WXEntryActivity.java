/*
 * Receives callbacks from the WeChat SDK. Both onCreate and onNewIntent pass the incoming intent
 * to the API held by WechatShare, which dispatches to onReq or onResp, and then the activity
 * finishes at once; it sets no content view. Only SendAuth responses are forwarded. Requests and
 * all other response types are ignored.
 */
package com.talnetra.app.meitian.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.talnetra.app.meitian.android.share.wechat.WechatShare;

/**
 * The activity WeChat answers. A sign-in result goes out as the "WeChat_login_action" broadcast
 * that WeChatLoginReceiver reads: "code" on success, "errorMsg" otherwise.
 */
public class WXEntryActivity extends Activity implements com.tencent.mm.opensdk.openapi.IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatShare.getInstance().getApi(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the intent that was actually
        // handled.
        setIntent(intent);
        WechatShare.getInstance().getApi(this).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            Intent intent = new Intent("WeChat_login_action");
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                intent.putExtra("code", ((SendAuth.Resp) resp).code);
            } else {
                // When the SDK gives no error text, the numeric error code is sent as text
                // instead, so errorMsg is never null.
                intent.putExtra("errorMsg", resp.errStr != null ? resp.errStr : String.valueOf(resp.errCode));
            }
            sendBroadcast(intent);
        }
    }
}
