/*
 * Callback for the captcha request that copies the response's image and captcha fields onto the
 * activity and then shows the captcha.
 */
package com.talnetra.app.meitian.android.account;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.api.ObjectCallback;

class PhoneLoginActivity$6 implements ObjectCallback<JsonNode> {
    final PhoneLoginActivity activity;

    PhoneLoginActivity$6(PhoneLoginActivity activity) {
        this.activity = activity;


    }

    @Override
    public void onResult(boolean success, String message, JsonNode data) {
        // If the request fails or returns no body, nothing is shown or reset.
        if (success && data != null) {
            JsonNode node = data.get("image");
            // A missing field leaves the activity's earlier value in place, and showCaptcha is
            // still called.
            if (node != null)
                activity.imageUrl = node.asText();
            node = data.get("captcha");
            if (node != null)
                activity.captchaToken = node.asText();
            activity.showCaptcha();
        }
    }
}
