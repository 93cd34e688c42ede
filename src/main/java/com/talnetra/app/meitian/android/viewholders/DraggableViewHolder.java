/*
 * Binds a reorderable channel row with an image, its title, a delete icon and a drag handle.
 * Pressing the handle reports the holder to the DragListener so the caller can start a drag.
 * Tapping delete reports the holder together with the entity. The listener is passed to each bind
 * and may be null.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.net.Uri;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

public final class DraggableViewHolder extends RecyclerView.ViewHolder {

    public final SimpleDraweeView image;
    public final TextView name;
    public final ImageView deleteIcon;
    public final ImageView dragIcon;

    public DraggableViewHolder(View itemView) {
        super(itemView);
        image = (SimpleDraweeView) itemView.findViewById(R.id.nmv_image);
        name = (TextView) itemView.findViewById(R.id.txv_channel_name);
        deleteIcon = (ImageView) itemView.findViewById(R.id.imv_delete);
        dragIcon = (ImageView) itemView.findViewById(R.id.imv_drag);
    }

    public void bind(final Entity entity, final DragListener listener) {
        if(entity != null) {
            // Uses a Fresco controller with auto-play so that animated thumbnails play; with no
            // URI, the previous image stays.
            Uri uri = entity.getThumbnailImage(image.getLayoutParams().width, image.getLayoutParams().height);
            if(uri != null) {
                com.facebook.drawee.interfaces.DraweeController draweeController = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
                image.setController(draweeController);
            }
            name.setText(entity.getTitle());

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        // The holder is passed along so the caller can find its current adapter
                        // position.
                        listener.onDelete(DraggableViewHolder.this, entity);
                    }
                }
            });

            dragIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the initial press triggers the callback, so moves and releases on the
                    // handle do not start further drags.
                    if (MotionEventCompat.getActionMasked(event) ==
                            MotionEvent.ACTION_DOWN) {
                        if(listener != null) {
                            listener.onDragStart(DraggableViewHolder.this);
                        }
                    }
                    // Returning false leaves the touch unconsumed, so other handling on the handle
                    // still runs.
                    return false;
                }
            });
        }
    }

}
