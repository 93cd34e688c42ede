/*
 * WeChat login button. It first checks that the WeChat app is installed, then shows loading. If no
 * receiver is registered yet, it registers one for the WeChat login broadcast. It then starts
 * WeChat authorization, and the receiver forwards the outcome to the activity's WeChat login
 * callback.
 */
package com.talnetra.app.meitian.android.account;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.share.wechat.WechatShare;
import com.talnetra.app.meitian.android.util.ToastHelper;

class AccountLoginActivity$5
  implements View.OnClickListener
{
  final AccountLoginActivity activity;

  AccountLoginActivity$5(AccountLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    if (!WechatShare.getInstance().getApi(this.activity).isWXAppInstalled())
    {
      ToastHelper.showResource(R.string.install_wechat_first, false);
      return;
    }
    this.activity.showLoading();
    // Registering only while the field is null keeps repeated taps from adding a second receiver
    // for the same action.
    if (this.activity.wechatReceiver == null)
    {
      this.activity.wechatReceiver = new WeChatLoginReceiver(this.activity.wechatLoginCallback);
      IntentFilter filter = new IntentFilter("WeChat_login_action");
      // From API 33 the export flag can be passed, and RECEIVER_NOT_EXPORTED limits delivery to
      // broadcasts from this app.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.activity.registerReceiver(this.activity.wechatReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
      } else {
        this.activity.registerReceiver(this.activity.wechatReceiver, filter);
      }
    }
    WechatShare.getInstance().authorize(this.activity);
  }
}
