/*
 * Opens the login screen from the avatar, which refreshUserInfo attaches only while no valid user
 * is signed in.
 */
package com.talnetra.app.meitian.android.account;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {
  final AccountProfileFragment fragment;

  AvatarClickListener(AccountProfileFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    AccountLoginActivity.start(fragment.getActivity());
  }
}
