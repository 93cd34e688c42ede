/*
 * Declares three callbacks: an add click, a list of selected path strings, and a dismissal.
 */
package com.talnetra.app.meitian.android.viewholders;

import java.util.ArrayList;

public interface PhotoSelectListener {
    public void onAddClick();
    public void onPhotosSelected(ArrayList<String> paths);
    public void onDismiss();
}
