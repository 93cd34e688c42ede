/*
 * Receives the JSON response of the WeChat authorization exchange. A non-null response supplies
 * access_token, openid and refresh_token, which start a WeChat login. It also unregisters the
 * WeChat broadcast receiver and keeps loading shown. A null response hides loading and shows a
 * WeChat failure toast.
 */
package com.talnetra.app.meitian.android.account;

import com.fasterxml.jackson.databind.JsonNode;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.UserManager;
import com.talnetra.app.meitian.android.models.datamodels.LoginType;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.util.ToastHelper;

class AccountLoginActivity$3
  implements ObjectCallback<JsonNode>
{
  final AccountLoginActivity activity;

  AccountLoginActivity$3(AccountLoginActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onResult(boolean success, String reason, JsonNode response)
  {
    if (this.activity.isFinishing()) {
      return;
    }
    if (response != null)
    {
      JsonNode accessTokenNode = response.get("access_token");
      // A missing field yields null rather than an exception, so the login call may receive null
      // for any of the three values.
      String accessToken = accessTokenNode != null ? accessTokenNode.asText() : null;
      JsonNode openIdNode = response.get("openid");
      String openId = openIdNode != null ? openIdNode.asText() : null;
      JsonNode refreshTokenNode = response.get("refresh_token");
      String refreshToken = refreshTokenNode != null ? refreshTokenNode.asText() : null;
      UserManager.getInstance().login(LoginType.WECHAT, openId, accessToken, refreshToken, new AccountLoginActivity$3$1(this));
      // Clearing the field after unregistering lets the next WeChat tap register a fresh receiver,
      // since registration only happens when the field is null.
      if (this.activity.wechatReceiver != null)
      {
        this.activity.unregisterReceiver(this.activity.wechatReceiver);
        this.activity.wechatReceiver = null;
      }
      this.activity.showLoading();
      return;
    }
    // The null-response path leaves the receiver registered.
    this.activity.dismissLoading();
    ToastHelper.showResource(R.string.wechat_login_failed, false);
  }
}
