/*
 * Single callback that WebPageHolder fires when the page script reports an add click.
 */
package com.talnetra.app.meitian.android.viewholders;

public interface PageEventListener {
    void onAction();
}
