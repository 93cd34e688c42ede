/*
 * Runnable posted by StreamScrollListener that dismisses the fragment's hint bar, checking for
 * null again because the bar may be gone by the time it runs.
 */
package com.talnetra.app.meitian.android.home;

class TipDismisser implements Runnable {
    final StreamScrollListener owner;

    TipDismisser(final StreamScrollListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.fragment.tipView != null) {
            owner.fragment.tipView.dismiss();
            owner.fragment.tipView = null;
        }
    }
}
