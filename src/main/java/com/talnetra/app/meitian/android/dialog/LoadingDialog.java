package com.talnetra.app.meitian.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.talnetra.app.meitian.android.R;

/**
 * A spinner shown while a request runs. Back closes it only when no listener is set or the
 * listener agrees.
 */
public class LoadingDialog extends Dialog {
    private DialogDismissListener dismissListener;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);
    }

    public void setDismissListener(DialogDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (dismissListener == null || dismissListener.onDismissRequest(this)) {
            super.onBackPressed();
        }
    }
}
