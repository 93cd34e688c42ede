/*
 * Opens the receipts screen by launching YouZanActivity with a fixed user-center address.
 */
package com.talnetra.app.meitian.android.account;

import android.view.View;

class ReceiptClickListener implements View.OnClickListener {
  final AccountProfileFragment fragment;

  ReceiptClickListener(AccountProfileFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    YouZanActivity.launch(fragment.getActivity(),
        "http://wap.koudaitong.com/v2/showcase/usercenter?kdt_id=YOUR_SHOP_ID");
  }
}
