/*
 * Phone login button: it opens the phone login screen through PhoneLoginActivity.start and shows
 * no loading indicator here.
 */
package com.talnetra.app.meitian.android.account;

import android.view.View;

class AccountLoginActivity$7
  implements View.OnClickListener
{
  final AccountLoginActivity activity;

  AccountLoginActivity$7(AccountLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    PhoneLoginActivity.start(this.activity);
  }
}
