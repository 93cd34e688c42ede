/*
 * Click listener that makes a click behave like the back action on the notification screen.
 */
package com.talnetra.app.meitian.android.account;

import android.view.View;

class NotificationActivity$1
        implements android.view.View.OnClickListener {
    final NotificationActivity activity;

    NotificationActivity$1(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
