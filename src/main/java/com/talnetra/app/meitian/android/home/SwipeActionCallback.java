package com.talnetra.app.meitian.android.home;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.a.b;
import android.support.v7.widget.bf;
import android.support.v7.widget.df;

import com.talnetra.app.meitian.android.R;

/**
 * Forwards moves and swipes to a SwipeActionListener by position.
 */
public class SwipeActionCallback extends b {
    private final SwipeActionListener listener;

    public SwipeActionCallback(SwipeActionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean a() {
        return true;
    }

    @Override
    public boolean b() {
        return false;
    }

    @Override
    public int a(RecyclerView recyclerView, df viewHolder) {
        // grid: drag in all four directions, no swipe; list: drag up/down, swipe start/end
        return recyclerView.getLayoutManager() instanceof bf
                ? b(15, 0)
                : b(3, 48);
    }

    @Override
    public boolean b(RecyclerView recyclerView, df viewHolder, df target) {
        // A move is rejected when the two holders' i() differ or the target is at position 0, so
        // nothing lands on the first row.
        if (viewHolder.i() != target.i() || target.f() == 0) {
            return false;
        }

        // onMoved's return value is ignored; the move is accepted once forwarded.
        listener.onMoved(viewHolder.f(), target.f());

        return true;
    }

    @Override
    public void a(df viewHolder, int direction) {
        listener.onSwiped(viewHolder.f());
    }

    @Override
    public void a(Canvas c, RecyclerView recyclerView, df viewHolder,
                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // 1: swipe action
        if (actionState == 1) {
            // Fades linearly with distance: dX of half the width gives alpha 0.5, the full width
            // gives 0.
            float alpha = 1 - Math.abs(dX) / viewHolder.a.getWidth();

            viewHolder.a.setAlpha(alpha);
            viewHolder.a.setTranslationX(dX);
        } else {
            super.a(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void b(df viewHolder, int actionState) {
        // 0: idle
        if (actionState != 0) {
            // Any non-idle state gives the row the bg_frame background.
            viewHolder.a.setBackground(
                new ColorDrawable(viewHolder.a.getResources().getColor(R.color.bg_frame))
            );
        }
        super.b(viewHolder, actionState);
    }

    @Override
    public void c(RecyclerView recyclerView, df viewHolder) {
        super.c(recyclerView, viewHolder);

        // Undoes the swipe fade and the non-idle background, so the row is not left faded or
        // tinted.
        viewHolder.a.setAlpha(1);
        viewHolder.a.setBackground(new ColorDrawable(0));
    }
}
