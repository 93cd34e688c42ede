/*
 * Opens the favorites detail page for a signed-in user, otherwise the login screen. Login state is
 * checked at click time, so a sign-in made after binding is picked up.
 */
package com.talnetra.app.meitian.android.account;

import android.view.View;

import com.talnetra.app.meitian.android.landingpage.ParentEntityDetailActivity;
import com.talnetra.app.meitian.android.models.UserManager;
import com.talnetra.app.meitian.android.util.PresetEntities;

class FavoriteClickListener implements View.OnClickListener {
  final AccountProfileFragment fragment;

  FavoriteClickListener(AccountProfileFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    if (UserManager.getCurrentUser().isValidUser()) {
      ParentEntityDetailActivity.launch(fragment.getActivity(), PresetEntities.myFavorite);
    } else {
      AccountLoginActivity.start(fragment.getActivity());
    }
  }
}
