/*
 * Sets item offsets for TrialHolder's two-column grid. Closed-trial cells get outer and inner
 * gutters, the history tag gets a gap above it, and every other item gets no offset. A closed
 * trial's column comes from its distance after the history tag in the trial feed. This matches
 * TrialSpanSizeLookup, which gives closed trials one of the two spans.
 */
package com.talnetra.app.meitian.android.home;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.utils.PresetEntities;
import com.talnetra.app.meitian.android.viewholders.EntityType;

class SpacingDecoration extends RecyclerView.ItemDecoration {
    final TrialHolder trial;

    SpacingDecoration(final TrialHolder trial) {
        this.trial = trial;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, final RecyclerView.State state) {
        int viewPosition = parent.getChildLayoutPosition(view);
        int viewType = trial.adapter.getItemViewType(viewPosition);

        if (viewType == EntityType.CLOSED_TRIAL.code) {
            // Closed trials are laid out in two columns counted from the item after the history tag.
            int index = trial.feed.getItems().indexOf(PresetEntities.historyTag);
            // If the tag is at index 4, position 5 gives 0 (left) and position 6 gives 1 (right);
            // without a tag, indexOf returns -1 and counting starts at position 0.
            boolean isLeftColumn = (viewPosition - index - 1) % 2 == 0;

            if (isLeftColumn) {
                // The left cell gets 10dp outside and 5dp inside; the right cell mirrors this, so
                // the two 5dp sides make a 10dp gap between cells, equal to the outer edges.
                outRect.set(CommonUtils.dpToPx(10), CommonUtils.dpToPx(0), CommonUtils.dpToPx(5), CommonUtils.dpToPx(0));
            } else {
                outRect.set(CommonUtils.dpToPx(5), CommonUtils.dpToPx(0), CommonUtils.dpToPx(10), CommonUtils.dpToPx(0));
            }
        } else if (viewType == EntityType.HISTORY_TAG.code) {
            outRect.set(0, CommonUtils.dpToPx(10), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
