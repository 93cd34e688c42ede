package com.talnetra.app.meitian.android.viewholders;

import android.net.Uri;
import android.view.View;

import com.talnetra.app.meitian.android.event.ImageClickEvent;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

import de.greenrobot.event.EventBus;

/**
 * Posts an ImageClickEvent for the entity and its image on the default EventBus. A click with no image
 * URI does nothing.
 */
class ShareClickListener implements View.OnClickListener {
  final ShareViewHolder holder;
  final Uri imageUri;
  final Entity entity;

  ShareClickListener(ShareViewHolder holder, Uri imageUri, Entity entity) {
    super();
    this.holder = holder;
    this.imageUri = imageUri;
    this.entity = entity;
  }

  @Override
  public void onClick(View view) {
    if (imageUri != null) {
      ImageClickEvent pair = new ImageClickEvent(entity, imageUri);
      EventBus.getDefault().post(pair);
    }
  }
}
