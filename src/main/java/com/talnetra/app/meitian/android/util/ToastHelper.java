/*
 * Shows short, centered toasts built from a custom layout whose text carries a success or failure
 * icon on its left. Both public methods end in makeToast, which uses the application context. Any
 * exception during inflation or display, such as a call from a thread without a Looper, is printed
 * and no toast appears.
 */
package com.talnetra.app.meitian.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;

public class ToastHelper {
    public static void showResource(int resId, boolean isSucceed) {
        try {
            // An unknown resource id throws here and is caught below, so nothing is shown.
            String text = MeiTianApplication.getInstance().getBaseContext().getText(resId).toString();
            makeToast(text, isSucceed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(String content, boolean isSucceed) {
        // Null or empty text is ignored rather than shown as an empty toast.
        if (!TextUtils.isEmpty(content)) {
            makeToast(content, isSucceed);
        }
    }

    private static void makeToast(String content, boolean isSucceed) {
        Context context = MeiTianApplication.getInstance().getApplicationContext();
        try {
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied.
            View view = LayoutInflater.from(context).inflate(R.layout.customized_toast_layout, null);
            TextView textView = (TextView) view.findViewById(R.id.toastTxt);
            textView.setText(content);
            if (isSucceed) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.notice_succeed, 0, 0, 0);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.notice_failure, 0, 0, 0);
            }
            Toast toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
            view.setVisibility(View.VISIBLE);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
