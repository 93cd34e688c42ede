/*
 * Clears the system flag and refreshes the dots, hiding the message dot, before opening the
 * notification list.
 */
package com.talnetra.app.meitian.android.account;

import android.view.View;

import com.talnetra.app.meitian.android.models.NotificationModel;

class NotificationClickListener implements View.OnClickListener {
  final AccountProfileFragment fragment;

  NotificationClickListener(AccountProfileFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    NotificationModel.clearSystemFlag();
    fragment.updateRedDots();
    NotificationActivity.start(fragment.getActivity());
  }
}
