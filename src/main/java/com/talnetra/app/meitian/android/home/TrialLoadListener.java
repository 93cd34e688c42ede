/*
 * Handles trial feed results. New data re-applies the header, and every result stops the spinner
 * and redraws. While the list holds fewer than five items, it asks for another page.
 */
package com.talnetra.app.meitian.android.home;

import com.talnetra.app.meitian.android.models.StreamCallback;

class TrialLoadListener implements StreamCallback {
    final TrialHolder trial;

    TrialLoadListener(final TrialHolder trial) {
        this.trial = trial;
    }

    @Override
    public void onResult(boolean success, boolean hasUpdate, String message) {
        if (success && hasUpdate) {
            trial.updateTip();
        }

        trial.refreshLayout.setRefreshing(false);
        trial.adapter.notifyDataSetChanged();

        // The count includes any header. Three items after a load trigger loadMore, and that
        // page's result comes back here and is checked again.
        if (trial.feed.getItems().size() < 5) {
            trial.feed.loadMore();
        }
    }
}
