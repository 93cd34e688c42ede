/*
 * Binds an Entity into a square image row with a share button. bind asks for a thumbnail URI sized
 * to the screen width and passes that same URI to two click listeners: the share button posts an
 * image-click event, and a tap on the row opens the image viewer.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public final class ShareViewHolder extends RecyclerView.ViewHolder {
  public final SimpleDraweeView coverImage;
  public final View shareButton;

  public ShareViewHolder(View v) {
    super(v);
    coverImage = (SimpleDraweeView) v.findViewById(R.id.nmv_image);
    shareButton = v.findViewById(R.id.btn_share);
  }
  
  public void bind(final Entity entity) {
    if (entity != null) {
      Uri imageUri;
      
      int imageWidth = CommonUtils.getScreenWidth();
      // Width and height are equal, so a 1080 px screen asks for a 1080×1080 thumbnail.
      int imageHeight = imageWidth;
      imageUri = entity.getThumbnailImage(imageWidth, imageHeight);
      if (imageUri != null) {
        coverImage.setImageURI(imageUri);
      } else {
        coverImage.setImageURI((Uri) null);
      }
      
      // Listeners are replaced on each bind so a recycled holder acts on the current entity; with
      // a null URI both are still set but do nothing on click.
      shareButton.setOnClickListener(new ShareClickListener(this, imageUri, entity));
      itemView.setOnClickListener(new ImageOpenListener(this, imageUri));
    }
  }
}
