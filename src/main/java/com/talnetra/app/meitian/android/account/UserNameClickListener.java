/*
 * Opens the login screen from the user name, attached only while no valid user is signed in.
 */
package com.talnetra.app.meitian.android.account;

import android.view.View;

class UserNameClickListener implements View.OnClickListener {
  final AccountProfileFragment fragment;

  UserNameClickListener(AccountProfileFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    AccountLoginActivity.start(fragment.getActivity());
  }
}
