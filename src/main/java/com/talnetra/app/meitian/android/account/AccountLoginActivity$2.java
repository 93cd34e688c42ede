/*
 * Handles the outcome of QQ authorization started from the login screen. A failure hides loading
 * and shows a toast. A success starts a QQ login and keeps loading shown until the nested callback
 * answers. Both branches do nothing while the activity is finishing.
 */
package com.talnetra.app.meitian.android.account;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.UserManager;
import com.talnetra.app.meitian.android.models.datamodels.LoginType;
import com.talnetra.app.meitian.android.share.ShareCallback;
import com.talnetra.app.meitian.android.share.qq.QqShareManager;
import com.talnetra.app.meitian.android.util.ToastHelper;

class AccountLoginActivity$2
  implements ShareCallback
{
  final AccountLoginActivity activity;

  AccountLoginActivity$2(AccountLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFailure(int code, String message)
  {
    if (!this.activity.isFinishing())
    {
      this.activity.dismissLoading();
      ToastHelper.showResource(R.string.login_fail, false);
    }
  }
  
  @Override
  public void onSuccess(Object result)
  {
    if (!this.activity.isFinishing())
    {
      // The open ID and access token are read from the QQ manager singleton rather than from
      // result. They must therefore already be stored by the QQ flow when onSuccess fires.
      UserManager.getInstance().login(LoginType.QQ, QqShareManager.getInstance().getOpenId(), QqShareManager.getInstance().getTencent().getAccessToken(), null, new AccountLoginActivity$2$1(this));
      this.activity.showLoading();
    }
  }
}
