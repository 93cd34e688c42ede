/*
 * Holds a row for adding a photo, looking up its add image once so binding code can reach it
 * directly.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talnetra.app.meitian.android.R;

public class AddPhotoViewHolder extends RecyclerView.ViewHolder {
    public ImageView addImage;

    public AddPhotoViewHolder(View itemView) {
        super(itemView);
        addImage = (ImageView) itemView.findViewById(R.id.imv_add);
    }

}
