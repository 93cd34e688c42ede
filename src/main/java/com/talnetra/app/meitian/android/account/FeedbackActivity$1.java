/*
 * Back button on the feedback screen: a tap behaves like the system back key by calling the
 * activity's onBackPressed.
 */
package com.talnetra.app.meitian.android.account;

import android.view.View;

class FeedbackActivity$1
  implements View.OnClickListener
{
  final FeedbackActivity activity;

  FeedbackActivity$1(FeedbackActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.onBackPressed();
  }
}
