/*
 * A two-button dialog with one or two lines of message text and an optional title image, sized to
 * the screen width minus a fixed side margin. SimpleDialogBuilder collects the texts, image id and
 * listener, and createDialog copies them into the dialog's fields. onCreate reads those fields to
 * fill the layout, and both buttons route through one click handler to the SimpleListener.
 */
package com.talnetra.app.meitian.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;

/**
 * 对话框
 */

public class SimpleDialog extends Dialog {
    private String mMessageStr1;
    private String mMessageStr2;
    private String mBtnLeftStr;
    private String mBtnRightStr;
    private int mTitleImageResId;
    private SimpleListener mListener;

    /**
     * Fields stay unset here; createDialog assigns them before the dialog is shown, and onCreate
     * reads them.
     */
    protected SimpleDialog(Context context) {
        super(context, R.style.SimpleDialog);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The two buttons are told apart by view id; the dialog is passed on so the listener
            // decides whether to dismiss it.
            if (v.getId() == R.id.txv_left_btn) {
                if (mListener != null) {
                    mListener.onBtnLeftClick(SimpleDialog.this);
                }
            } else if (v.getId() == R.id.txv_right_btn) {
                if (mListener != null) {
                    mListener.onBtnRightClick(SimpleDialog.this);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_dialog);

        DisplayMetrics metrics = MeiTianApplication.getInstance().getResources().getDisplayMetrics();
        float density = metrics.density;
        //消除左右margin
        int screenWidth = metrics.widthPixels - (int) (30 * 2 * density);
        getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txvMessage1 = (TextView) findViewById(R.id.txv_message_1);
        txvMessage1.setText(mMessageStr1);

        TextView txvMessage2 = (TextView) findViewById(R.id.txv_message_2);
        // A null or empty second message hides its line rather than leaving a blank row.
        if (TextUtils.isEmpty(mMessageStr2)) {
            txvMessage2.setVisibility(View.GONE);
        } else {
            txvMessage2.setText(mMessageStr2);
        }

        TextView txvLeftBtn = (TextView) findViewById(R.id.txv_left_btn);
        txvLeftBtn.setText(mBtnLeftStr);
        txvLeftBtn.setOnClickListener(mOnClickListener);

        TextView txvRightBtn = (TextView) findViewById(R.id.txv_right_btn);
        txvRightBtn.setText(mBtnRightStr);
        txvRightBtn.setOnClickListener(mOnClickListener);

        ImageView imvTitle = (ImageView) findViewById(R.id.imv_title);
        // The confirm dialogs have no title image.
        if (mTitleImageResId <= 0) {
            imvTitle.setVisibility(View.GONE);
            return;
        }
        Drawable titleDrawable = getContext().getResources().getDrawable(mTitleImageResId);
        int width = titleDrawable.getIntrinsicWidth();
        int height = titleDrawable.getIntrinsicHeight();
        ViewGroup.LayoutParams layoutParams = imvTitle.getLayoutParams();
        layoutParams.width = screenWidth;
        //保持图片原始长宽比例
        layoutParams.height = (int) (screenWidth * (float) height / width);
        imvTitle.setLayoutParams(layoutParams);

        imvTitle.setImageResource(mTitleImageResId);
    }

    public interface SimpleListener {
        void onBtnLeftClick(Dialog dialog);

        void onBtnRightClick(Dialog dialog);
    }

    public static class SimpleDialogBuilder {

        private String mMessageStr1;
        private String mMessageStr2;
        private String mBtnLeftStr;
        private String mBtnRightStr;
        private SimpleListener mListener;
        private int mTitleImageResId;

        public SimpleDialogBuilder setMessage(String mMessageStr1, String mMessageStr2) {
            this.mMessageStr1 = mMessageStr1;
            this.mMessageStr2 = mMessageStr2;
            return this;
        }

        public SimpleDialogBuilder setTitleImageResId(int resId) {
            mTitleImageResId = resId;
            return this;
        }

        public SimpleDialogBuilder setLeftBtnStr(String mBtnLeftStr) {
            this.mBtnLeftStr = mBtnLeftStr;
            return this;
        }

        public SimpleDialogBuilder setRightBtnStr(String mBtnRightStr) {
            this.mBtnRightStr = mBtnRightStr;
            return this;
        }

        public SimpleDialogBuilder setSimpleListener(SimpleListener mListener) {
            this.mListener = mListener;
            return this;
        }

        /**
         * Returns null when the first message, either button label or the listener is missing, so
         * callers must check before show(); the second message and title image may stay unset.
         */
        public SimpleDialog createDialog(Context context) {
            SimpleDialog dialog = null;
            if (mMessageStr1 != null && mBtnLeftStr != null && mBtnRightStr != null && mListener != null) {
                dialog = new SimpleDialog(context);
                dialog.mMessageStr1 = mMessageStr1;
                dialog.mMessageStr2 = mMessageStr2;
                dialog.mBtnLeftStr = mBtnLeftStr;
                dialog.mBtnRightStr = mBtnRightStr;
                dialog.mListener = mListener;
                dialog.mTitleImageResId = mTitleImageResId;
            }
            return dialog;
        }
    }
}
