/*
 * Weibo login button: it shows loading, then hands the activity and its Weibo authorization
 * listener to the Weibo authorizer, which reports the outcome to that listener.
 */
package com.talnetra.app.meitian.android.account;

import android.view.View;

import com.talnetra.app.meitian.android.share.weibo.WeiboShare;

class AccountLoginActivity$4
  implements View.OnClickListener
{
  final AccountLoginActivity activity;

  AccountLoginActivity$4(AccountLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.showLoading();
    WeiboShare.getInstance().authorize(this.activity, this.activity.weiboAuthListener);
  }
}
