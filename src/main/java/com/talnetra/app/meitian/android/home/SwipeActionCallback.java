/*
 * Lets users reorder rows with a long-press drag and reports moves and swipes to a
 * SwipeActionListener. The allowed directions depend on the layout manager. Only moves between
 * holders of the same type that do not target position 0 are accepted. While a row is selected it
 * gets a frame background. During a swipe it follows the finger and fades with its horizontal
 * offset. clearView restores full opacity and a transparent background.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.GridLayoutManager;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.talnetra.app.meitian.android.R;

public class SwipeActionCallback extends ItemTouchHelper.Callback {
    private final SwipeActionListener listener;

    public SwipeActionCallback(SwipeActionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // grid: drag in all four directions, no swipe; list: drag up/down, swipe start/end
        return recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? makeMovementFlags(15, 0)
                : makeMovementFlags(3, 48);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // A move is rejected when the two holders' view types differ or the target is at position 0, so
        // nothing lands on the first row.
        if (viewHolder.getItemViewType() != target.getItemViewType() || target.getAdapterPosition() == 0) {
            return false;
        }

        // The listener's boolean result is ignored; the helper is always told the move succeeded
        // once the checks pass.
        listener.onMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // 1: swipe action
        if (actionState == 1) {
            // Example: a 400px-wide row swiped 100px gets alpha 1 - 100/400 = 0.75, and a
            // full-width swipe reaches 0.
            float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();

            viewHolder.itemView.setAlpha(alpha);
            // Super is not called in this branch, so the horizontal offset is applied here by
            // hand.
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 0: idle
        if (actionState != 0) {
            // Any non-idle state, drag or swipe, gives the row the frame colour; clearView removes
            // it.
            viewHolder.itemView.setBackground(
                new ColorDrawable(viewHolder.itemView.getResources().getColor(R.color.bg_frame))
            );
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        viewHolder.itemView.setAlpha(1);
        // Colour 0 is fully transparent, which replaces the frame background set when the row was
        // selected.
        viewHolder.itemView.setBackground(new ColorDrawable(0));
    }
}
