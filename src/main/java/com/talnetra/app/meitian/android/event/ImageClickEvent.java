/*
 * Immutable event pairing an Entity with an image Uri; ShareImageViewHolder posts one on the
 * default EventBus from its share button.
 */
package com.talnetra.app.meitian.android.event;

import android.net.Uri;

import com.talnetra.app.meitian.android.models.datamodels.Entity;

public final class ImageClickEvent {

    public final Entity entity;
    public final Uri imageUri;

    public ImageClickEvent(Entity entity, Uri imageUri) {
        this.entity = entity;
        this.imageUri = imageUri;
    }
}
