/*
 * Immutable event carrying one Entity in a public final field set once by the constructor.
 */
package com.talnetra.app.meitian.android.event;

import com.talnetra.app.meitian.android.models.datamodels.Entity;

public final class EntityEvent {

    public final Entity entity;

    public EntityEvent(Entity entity) {
        this.entity = entity;
    }
}
