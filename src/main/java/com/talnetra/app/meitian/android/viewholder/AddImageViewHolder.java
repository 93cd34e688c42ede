/*
 * RecyclerView view holder that looks up the add-image ImageView (R.id.imv_add) in the item layout
 * and exposes it as a public field.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talnetra.app.meitian.android.R;

public class AddImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView addImageView;

    public AddImageViewHolder(View itemView) {
        super(itemView);
        addImageView = (ImageView) itemView.findViewById(R.id.imv_add);
    }
}
