/*
 * Shows a share sheet anchored to the bottom of the screen and passes the tapped target to a
 * ShareActionListener. The Dialog is created and wired on the first show() and reused after that,
 * so dismiss and isShowing treat a panel that was never shown as closed. Every tap, cancel
 * included, first closes the sheet and then maps the view id to one listener callback.
 */
package com.talnetra.app.meitian.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;

/**
 * The share sheet: five targets at the bottom of the screen. Built in field initialisers, so the
 * dialog itself is made on the first show().
 */
public class SharePanel implements View.OnClickListener {
    private final Activity activity;
    private final ShareActionListener listener;
    /**
     * Null until the first show(). It is kept afterwards so the click handlers are attached only
     * once.
     */
    private Dialog dialog;

    public SharePanel(Activity activity, ShareActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.SharePanel);
            dialog.setContentView(R.layout.share_panel);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // Sets full screen width and content height. This comes after setContentView, so the
            // window is sized for the inflated layout.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int[] ids = {R.id.imv_share_weibo, R.id.imv_share_wechat, R.id.imv_share_timeline,
                    R.id.imv_share_qq, R.id.imv_share_qzone, R.id.txv_share_cancel};
            for (int id : ids) {
                // The panel itself handles clicks on all six views, so onClick tells them apart by
                // id.
                dialog.findViewById(id).setOnClickListener(this);
            }
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        // The sheet closes even when no listener is set. The cancel view matches none of the
        // branches below, so tapping it only closes the sheet.
        dismiss();
        int id = v.getId();
        if (listener == null) {
            return;
        }
        if (id == R.id.imv_share_weibo) {
            listener.onShareWeibo();
        } else if (id == R.id.imv_share_wechat) {
            listener.onShareWechat();
        } else if (id == R.id.imv_share_timeline) {
            listener.onShareWechatTimeline();
        } else if (id == R.id.imv_share_qq) {
            listener.onShareQQ();
        } else if (id == R.id.imv_share_qzone) {
            listener.onShareQzone();
        }
    }
}
