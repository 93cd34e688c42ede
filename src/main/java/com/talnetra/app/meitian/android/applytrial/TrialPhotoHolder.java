/*
 * Holds one selected-photo row with a remove button and an image, and bindPhoto decodes the best
 * available file for the photo and shows it.
 */
package com.talnetra.app.meitian.android.applytrial;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.landingpage.ImageItem;
import com.talnetra.app.meitian.android.utils.CommonUtils;

import java.io.File;

public class TrialPhotoHolder extends RecyclerView.ViewHolder {

    public ImageView removeButton;
    public ImageView itemImage;

    public TrialPhotoHolder(final View itemView) {
        super(itemView);
        removeButton = (ImageView) itemView.findViewById(R.id.imv_remove);
        itemImage = (ImageView) itemView.findViewById(R.id.imv_item);
    }

    public void bindPhoto(final ImageItem photo) {
        Bitmap photoBitmap = loadPhotoBitmap(photo);
        itemImage.setImageBitmap(photoBitmap);
    }

    /**
     * Prefers filterPath, then cropPath, then the original path, moving on whenever the file at
     * the current choice is missing; the original path is decoded without an existence check.
     */
    private Bitmap loadPhotoBitmap(ImageItem photo) {
        String path = photo.filterPath;
        if(!new File(path).exists()) {
            path = photo.cropPath;
            if(!new File(path).exists()){
                path = photo.path;
            }
        }
        return CommonUtils.decodeSampledBitmap(path);
    }
}
