/*
 * Gives closed trials one of the grid's two spans, so they pair up side by side, while every other
 * view type fills the whole row. SpacingDecoration relies on this pairing when it picks column
 * gutters, and both read view types from the holder's adapter.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.GridLayoutManager;

import com.talnetra.app.meitian.android.viewholders.EntityType;

class TrialSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final TrialHolder trial;

    TrialSpanSizeLookup(final TrialHolder trial) {
        this.trial = trial;
    }

    @Override
    public int getSpanSize(int position) {
        int viewType = trial.adapter.getItemViewType(position);

        if (viewType == EntityType.CLOSED_TRIAL.code) {
            return 1;
        }

        return 2;
    }
}
