/*
 * Click handler that opens the image slide screen with a one-item list holding the given image
 * URI, starting at index 0. A null URI makes the click do nothing.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.talnetra.app.meitian.android.landingpage.ImageSlideActivity;

import java.util.ArrayList;

class ImageOpenListener implements View.OnClickListener {
  final ShareViewHolder holder;
  final Uri imageUri;

  ImageOpenListener(ShareViewHolder holder, Uri imageUri) {
    this.holder = holder;
    this.imageUri = imageUri;
  }

  @Override
  public void onClick(View view) {
    if (imageUri != null) {
      ArrayList<String> images = new ArrayList<>();
      String imageUriString = imageUri.toString();
      images.add(imageUriString);
      // The cast needs the holder's item view to belong to an Activity context.
      ImageSlideActivity.start((Activity) holder.itemView.getContext(), images, 0);
    }
  }
}
