/*
 * Wraps the featured trial report reply. A non-empty list gets the featured tag entry in front and
 * the all-reports tag at the end, then goes to the caller's callback. The next cursor passed on is
 * always "all_", even on failure or an empty list, so the following load() on this loader takes
 * its all-reports branch.
 */
package com.talnetra.app.meitian.android.models;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.utils.PresetEntities;

import java.util.List;

class CategoryFeedLoader$1 implements ObjectCallback<List<Entity>> {
    final  CategoryFeedLoader  loader;
    final  ListCallback<List<Entity>>  callback;

    CategoryFeedLoader$1(CategoryFeedLoader categoryFeedLoader, ListCallback<List<Entity>> listCallback) {
        this.loader = categoryFeedLoader;
        this.callback = listCallback;
    }

    @Override
    public void onResult(boolean success, String message, List<Entity> entities) {
        if (success && entities != null && !entities.isEmpty()) {
            entities.add(0, PresetEntities.featureTrialReportTag);
            entities.add(PresetEntities.allTrialReportTag);
        }
        if (callback != null)
            callback.onResult(success, message, entities, "all_");
    }
}
