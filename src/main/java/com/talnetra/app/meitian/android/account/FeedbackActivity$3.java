/*
 * Receives feedback list load results and redraws the list after every result, whether the load
 * succeeded or not.
 */
package com.talnetra.app.meitian.android.account;

import com.talnetra.app.meitian.android.models.EntityListCallback;

class FeedbackActivity$3
  implements EntityListCallback
{
  final FeedbackActivity activity;

  FeedbackActivity$3(FeedbackActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onResult(boolean success, boolean refreshed, String message)
  {
    this.activity.adapter.notifyDataSetChanged();
    // Only a refresh scrolls to the bottom. Other loads keep the current scroll position.
    if (refreshed) {
      this.activity.scrollToBottom();
    }
  }
}
