/*
 * Receives the result of the QQ login. On success it leaves the login screen through back
 * navigation, and on failure it shows a login-failure toast. In both cases it then hides the
 * loading indicator.
 */
package com.talnetra.app.meitian.android.account;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.LoginCallback;
import com.talnetra.app.meitian.android.util.ToastHelper;

class AccountLoginActivity$2$1
  implements LoginCallback
{
  final AccountLoginActivity$2 owner;

  AccountLoginActivity$2$1(AccountLoginActivity$2 owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onResult(boolean success, String reason)
  {
    if (success) {
      this.owner.activity.onBackPressed();
    } else {
      ToastHelper.showResource(R.string.login_fail, false);
    }
    this.owner.activity.dismissLoading();
  }
}
