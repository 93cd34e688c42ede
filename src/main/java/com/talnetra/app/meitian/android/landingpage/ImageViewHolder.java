/*
 * Holds one cell of the local image grid, finding its thumbnail and check box once at creation;
 * bind shows a bitmap and sets the box to the given selection state, and the box is public so the
 * adapter can attach its tap handler.
 */
package com.talnetra.app.meitian.android.landingpage;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.talnetra.app.meitian.android.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {
    private ImageView thumbnail;
    public CheckBox checkBox;

    public ImageViewHolder(View itemView) {
        super(itemView);
        thumbnail = (ImageView) itemView.findViewById(R.id.imv_image);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
    }

    public void bind(Bitmap bitmap, boolean isSelected) {
        thumbnail.setImageBitmap(bitmap);
        checkBox.setChecked(isSelected);
    }
}
