/*
 * Handles the mode-1 banner fetch the same way as the mode-0 callback. A successful non-empty list
 * replaces the holder's items and anything else keeps them. The banner is re-rendered in both
 * cases.
 */
package com.talnetra.app.meitian.android.viewholder;

import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

import java.util.List;

class FallbackBannerLoadCallback implements ObjectCallback<List<Entity>> {
    final BannerViewHolder owner;

    FallbackBannerLoadCallback(BannerViewHolder owner) {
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
