/*
 * Callback for a tapped book button, given the item's Entity.
 */
package com.talnetra.app.meitian.android.viewholders;

import com.talnetra.app.meitian.android.models.datamodels.Entity;

public interface BookListener {
    void onBook(Entity entity);
}
