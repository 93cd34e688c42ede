/*
 * Clears the staff flag and refreshes the dots before opening the feedback screen, so the feedback
 * dot is already hidden.
 */
package com.talnetra.app.meitian.android.account;

import android.view.View;

import com.talnetra.app.meitian.android.models.NotificationModel;

class FeedbackClickListener implements View.OnClickListener {
  final AccountProfileFragment fragment;

  FeedbackClickListener(AccountProfileFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    NotificationModel.clearStaffFlag();
    fragment.updateRedDots();
    FeedbackActivity.start(fragment.getActivity());
  }
}
