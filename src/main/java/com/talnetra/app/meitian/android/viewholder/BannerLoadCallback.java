/*
 * Receives the mode-0 banner fetch result. A successful, non-empty list replaces the holder's
 * items, while a failure or an empty list keeps the current items. Either way the banner is
 * re-rendered, which hides it when no items remain.
 */
package com.talnetra.app.meitian.android.viewholder;

import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

import java.util.List;

class BannerLoadCallback implements ObjectCallback<List<Entity>> {
    final BannerViewHolder owner;

    BannerLoadCallback(BannerViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean success, String msg, List<Entity> data) {
        if (success && data != null && !data.isEmpty()) {
            owner.items.clear();
            owner.items.addAll(data);
        }
        owner.renderBanners();
    }
}
