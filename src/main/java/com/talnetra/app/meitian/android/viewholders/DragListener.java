/*
 * Callbacks from a draggable row: a drag handle pressed, or delete tapped.
 */
package com.talnetra.app.meitian.android.viewholders;

import com.talnetra.app.meitian.android.models.datamodels.Entity;

public interface DragListener {
    void onDragStart(DraggableViewHolder viewHolder);
    void onDelete(DraggableViewHolder viewHolder, Entity entity);
}
