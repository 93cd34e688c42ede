/*
 * QQ login button: it shows loading, then starts QQ login with the activity's QQ authorization
 * listener, which receives the outcome and hides loading on failure.
 */
package com.talnetra.app.meitian.android.account;

import android.view.View;

import com.talnetra.app.meitian.android.share.qq.QqShareManager;

class AccountLoginActivity$6
  implements View.OnClickListener
{
  final AccountLoginActivity activity;

  AccountLoginActivity$6(AccountLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.showLoading();
    QqShareManager.getInstance().login(this.activity, this.activity.qqAuthListener);
  }
}
