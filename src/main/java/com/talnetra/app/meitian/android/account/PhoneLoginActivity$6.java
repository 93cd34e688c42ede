package com.talnetra.app.meitian.android.account;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.api.ObjectCallback;

/**
 * Handles the captcha fetch. On failure or a null body, nothing changes and the current image and
 * token stay in place.
 */
class PhoneLoginActivity$6 implements ObjectCallback<JsonNode> {
    final PhoneLoginActivity activity;

    PhoneLoginActivity$6(PhoneLoginActivity activity) {
        this.activity = activity;


    }

    @Override
    public void onResult(boolean flag, String s, JsonNode jsonnode) {
        if (flag && jsonnode != null) {
            JsonNode n = jsonnode.get("image");
            // Missing keys keep the previous values, so a partial response can pair an old image
            // with a new token.
            if (n != null)
                activity.imageUrl = n.asText();
            n = jsonnode.get("captcha");
            if (n != null)
                activity.captchaToken = n.asText();
            activity.showCaptcha();
        }
    }
}
