package com.talnetra.app.meitian.android.account;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.util.ToastHelper;

/**
 * Result of the step-0 request.
 */
class PhoneLoginActivity$4 implements ObjectCallback<Long> {
    final PhoneLoginActivity activity;

    PhoneLoginActivity$4(PhoneLoginActivity activity) {
        this.activity = activity;


    }

    @Override
    public void onResult(boolean success, String message, Long requestId) {
        // The request counts as successful only with a positive id. A null, zero or negative id is
        // treated as failure even when success is true.
        if (success && requestId != null && requestId > 0L) {
            activity.smsRequestId = requestId;
            activity.step = 1;
            activity.updateViewsForStep();
        } else {
            ToastHelper.showResource(R.string.please_check_phone_captcha, false);
            activity.step = 0;
            activity.updateViewsForStep();
        }
    }
}
