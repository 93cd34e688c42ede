/*
 * Shows a picked image in a list row, loading the bitmap from the most processed file that still
 * exists on disk.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.landingpage.ImageItem;
import com.talnetra.app.meitian.android.utils.CommonUtils;

import java.io.File;

public class SelectedImageViewHolder extends RecyclerView.ViewHolder {
    private ImageView image;
    public ImageView removeButton;
    public TextView filterLabel;

    public SelectedImageViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.imv_item);
        removeButton = (ImageView) itemView.findViewById(R.id.imv_remove);
        filterLabel = (TextView) itemView.findViewById(R.id.txv_filter_image);
    }

    /**
     * Only the image is set here; removeButton and filterLabel are left as they are.
     */
    public void bind(ImageItem item) {
        Bitmap bitmap = loadBitmap(item);
        image.setImageBitmap(bitmap);
    }

    /**
     * Tries filterPath, then cropPath, and then falls back to path without checking that it
     * exists. filterPath and cropPath must be non-null, because File's constructor rejects null.
     * Decoding runs on the calling thread.
     */
    private Bitmap loadBitmap(ImageItem item) {
        String path = item.filterPath;
        if (!new File(path).exists()) {
            path = item.cropPath;

            if (!new File(path).exists()) {
                path = item.path;
            }
        }

        Bitmap bitmap = CommonUtils.decodeSampledBitmap(path);
        return bitmap;
    }
}
