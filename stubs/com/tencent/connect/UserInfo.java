// Stand-in for the QQ open SDK (com.tencent.connect.UserInfo), not served by any registry.
// Answers get_user_info through the listener with a profile computed from the session's openid.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Builds the profile locally from the token's openid and app id, with a fixed gender, unlike
     * the QQ SDK, which fetches it from the server.
     */
    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!token.isSessionValid()) {
                    listener.onError(new UiError(100030, "no valid session", null));
                    return;
                }
                String openId = token.getOpenId();
                JSONObject info = new JSONObject();
                try {
                    info.put("ret", 0);
                    info.put("msg", "");
                    info.put("nickname", "QQ" + openId.substring(0, 6));
                    info.put("gender", "男");
                    info.put("figureurl_qq_1", "http://q.qlogo.cn/qqapp/" + token.getAppId() + "/" + openId + "/40");
                    info.put("figureurl_qq_2", "http://q.qlogo.cn/qqapp/" + token.getAppId() + "/" + openId + "/100");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(info);
            }
        });
    }
}
