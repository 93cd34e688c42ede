/*
 * Callback for the SMS login request. On success it marks the returned user as an SMS login, gives
 * it a random avatar position, stores it in UserManager and leaves the screen. On failure it shows
 * an error and resets the flow to step 0.
 */
package com.talnetra.app.meitian.android.account;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.UserManager;
import com.talnetra.app.meitian.android.models.datamodels.LoginType;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.util.CommonUtils;
import com.talnetra.app.meitian.android.util.ToastHelper;

class PhoneLoginActivity$5
        implements ObjectCallback<User> {
    final PhoneLoginActivity activity;

    PhoneLoginActivity$5(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, String message, User user) {
        if (success && user != null) {
            // The enum's ordinal is stored, so reordering the LoginType constants changes the
            // saved value.
            user.loginType = LoginType.SMS.ordinal();
            user.randomAvatarPos = CommonUtils.randomOffset();
            // Both fields are set before the user is handed to UserManager.
            UserManager.getInstance().setUser(user);
            activity.onBackPressed();
            return;
        } else {
            // A success flag with a null user also ends up here.
            ToastHelper.showResource(R.string.phone_login_fail, false);
            activity.step = 0;
            activity.updateViewsForStep();
            return;
        }
    }
}
