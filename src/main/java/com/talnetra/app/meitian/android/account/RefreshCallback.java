/*
 * Callback that PeriodicRefreshHandler invokes on each one-second tick.
 */
package com.talnetra.app.meitian.android.account;

interface RefreshCallback {
  void refresh();
}
