/*
 * Pairs an entity with a URI in one object whose two final fields are set only in the constructor.
 */
package com.talnetra.app.meitian.android.pairs;

import android.net.Uri;

import com.talnetra.app.meitian.android.models.datamodels.Entity;

public final class EntityUriPair {

    public final Entity entity;
    public final Uri uri;

    public EntityUriPair(Entity entity, Uri uri) {
        this.entity = entity;
        this.uri = uri;
    }
}
