package com.talnetra.app.meitian.android.dialog;

import android.app.Dialog;

/**
 * Asked when the user tries to close a LoadingDialog; true lets it close.
 */
public interface DialogDismissListener {
    boolean onDismissRequest(Dialog dialog);
}
