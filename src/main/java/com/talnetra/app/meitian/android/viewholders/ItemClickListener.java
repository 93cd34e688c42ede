/*
 * Callback for a tapped grid item, given the item's Entity.
 */
package com.talnetra.app.meitian.android.viewholders;

import com.talnetra.app.meitian.android.models.datamodels.Entity;

public interface ItemClickListener {
    void onItemClick(Entity entity);
}
