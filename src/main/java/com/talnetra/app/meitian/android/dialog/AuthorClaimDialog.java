package com.talnetra.app.meitian.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.talnetra.app.meitian.android.R;

/**
 * Tells the author shown on an author page how to claim it. Only constructed and shown.
 */
public class AuthorClaimDialog extends Dialog {

    public AuthorClaimDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_author_claim);
    }
}
