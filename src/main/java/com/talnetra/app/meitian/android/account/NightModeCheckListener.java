/*
 * Keeps the stored night-mode setting and the theme in step with the switch. The comparison makes
 * a state equal to the stored value a no-op, so only a real change is saved and reapplied through
 * the fragment's theme helper.
 */
package com.talnetra.app.meitian.android.account;

import android.widget.CompoundButton;

import com.talnetra.app.meitian.android.application.UserSettings;

class NightModeCheckListener implements CompoundButton.OnCheckedChangeListener {
  final AccountProfileFragment fragment;

  NightModeCheckListener(AccountProfileFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (UserSettings.getInstance().isNightMode() != isChecked) {
      UserSettings.getInstance().setNightMode(isChecked);
      fragment.themeHelper.setNightMode(isChecked);
    }
  }
}
