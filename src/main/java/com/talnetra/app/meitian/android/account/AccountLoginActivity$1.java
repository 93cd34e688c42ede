/*
 * Handles the outcome of the Weibo authorization started from the login screen. A failure hides
 * the loading indicator and shows a toast. A success passes the token's uid and token string to
 * the user manager's login. Loading then stays shown until the nested callback reports back.
 */
package com.talnetra.app.meitian.android.account;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.UserManager;
import com.talnetra.app.meitian.android.models.datamodels.LoginType;
import com.talnetra.app.meitian.android.share.ShareCallback;
import com.talnetra.app.meitian.android.util.ToastHelper;

/**
 * 请求授权的listener。
 */
class AccountLoginActivity$1
  implements ShareCallback
{
  final AccountLoginActivity activity;

  AccountLoginActivity$1(AccountLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFailure(int code, String message)
  {
    // Skipped while the activity is finishing, so a closing screen gets no dialog or toast work.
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
      Oauth2AccessToken token = (Oauth2AccessToken)result;
      // Weibo login passes no refresh token. The nested callback either closes the screen or
      // reports the failure.
      UserManager.getInstance().login(LoginType.WEIBO, token.getUid(), token.getToken(), null, new AccountLoginActivity$1$1(this));
      this.activity.showLoading();
    }
  }
}
