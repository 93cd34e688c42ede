/*
 * Opens the user's trial applications screen from the fragment's host activity.
 */
package com.talnetra.app.meitian.android.account;

import android.view.View;

import com.talnetra.app.meitian.android.applytrial.MyApplyTrialActivity;

class TrialsClickListener implements View.OnClickListener {
  final AccountProfileFragment fragment;

  TrialsClickListener(AccountProfileFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    MyApplyTrialActivity.start(fragment.getActivity());
  }
}
