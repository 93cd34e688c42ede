/*
 * Adapts the featured-reports result for ListFilterModel into a list callback. A successful,
 * non-empty list gets one preset tag entity at the front and another at the end. The list is then
 * forwarded with the fixed cursor "all_".
 */
package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.util.PresetEntities;

import java.util.List;

class AllCallback implements ObjectCallback<List<Entity>> {
    final ListFilterModel model;
    final ListCallback<List<Entity>> callback;

    AllCallback(ListFilterModel model, ListCallback<List<Entity>> callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean ok, String message, List<Entity> data) {
        if(ok && data != null && !data.isEmpty()) {
            // Tags are added into the received list itself, and only on success with data, so an
            // empty or failed result reaches the callback unchanged.
            data.add(0, PresetEntities.featureTrialReportTag);
            data.add(PresetEntities.allTrialReportTag);
        }

        if(this.callback != null) {
            this.callback.onResult(ok, message, data, "all_");
        }
    }
}
