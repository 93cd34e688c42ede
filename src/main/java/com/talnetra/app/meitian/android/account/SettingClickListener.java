/*
 * Opens the settings screen from the fragment's host activity.
 */
package com.talnetra.app.meitian.android.account;

import android.view.View;

class SettingClickListener implements View.OnClickListener {
  final AccountProfileFragment fragment;

  SettingClickListener(AccountProfileFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    SettingActivity.launch(fragment.getActivity());
  }
}
