package com.talnetra.app.meitian.android.home;

/**
 * Receives positions from SwipeActionCallback; a move onto position 0 is never reported.
 */
public interface SwipeActionListener {

    /**
     * Called when a list item is moved.
     *
     * @param fromPosition the old position of the list item
     * @param toPosition   the new position of the list item
     */
    boolean onMoved(int fromPosition, int toPosition);

    /**
     * Called after a list item is swiped.
     *
     * @param position the position of the list item
     */
    void onSwiped(int position);
}
