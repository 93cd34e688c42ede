/*
 * Shows a short, centered toast with a custom layout: the message text with a success or failure
 * icon on its left. The two showPrompt overloads accept either a string resource id or a string,
 * and both end in showCustomizedToast. It uses the application's context, so no activity is
 * needed. Exceptions are caught and printed, so a failure never reaches the caller.
 */
package com.talnetra.app.meitian.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;

/**
 * Util function to help show toast info.
 */
public class CustomizedToastUtil {
    private CustomizedToastUtil() {

    }

    public static void showPrompt(int messageResId, boolean isNotifySuccess) {
        try {
            // An unknown resource id makes getText throw, which is caught below, so nothing is
            // shown.
            Context context = MeiTianApplication.getInstance().getBaseContext();
            CharSequence message = context.getText(messageResId);
            showCustomizedToast(message.toString(), isNotifySuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showPrompt(String message, boolean isNotifySuccess) {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        showCustomizedToast(message, isNotifySuccess);
    }

    private static void showCustomizedToast(String message, boolean isNotifySuccess) {
        // The application context keeps the toast from holding on to any activity.
        Context context = MeiTianApplication.getInstance().getApplicationContext();
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent because the Toast owns the view once setView is called.
            View toastView = inflater.inflate(R.layout.customized_toast_layout, null);
            TextView toastTxt = (TextView) toastView.findViewById(R.id.toastTxt);
            toastTxt.setText(message);
            if (isNotifySuccess) {
                // The icon is the left compound drawable; the zeros leave the other sides empty.
                toastTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.notice_succeed, 0, 0, 0);
            } else {
                toastTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.notice_failure, 0, 0, 0);
            }
            Toast t = new Toast(context);
            t.setDuration(Toast.LENGTH_SHORT);
            t.setView(toastView);
            // Centered on screen with zero x and y offsets.
            t.setGravity(Gravity.CENTER, 0, 0);
            toastView.setVisibility(View.VISIBLE);
            t.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
