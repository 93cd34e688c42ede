/*
 * Clears the follow flag and hides its dot via updateRedDots, then opens the following screen;
 * clearing first keeps the dot from showing afterward.
 */
package com.talnetra.app.meitian.android.account;

import android.view.View;

import com.talnetra.app.meitian.android.following.FollowingActivity;
import com.talnetra.app.meitian.android.models.NotificationModel;

class FollowClickListener implements View.OnClickListener {
  final AccountProfileFragment fragment;

  FollowClickListener(AccountProfileFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    NotificationModel.clearFollowFlag();
    fragment.updateRedDots();
    FollowingActivity.start(fragment.getActivity());
  }
}
