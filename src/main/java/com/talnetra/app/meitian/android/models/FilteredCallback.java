/*
 * Forwards a trial-report page from ListFilterModel to the outer list callback. When the model's
 * current filter starts with "all_", it re-prefixes the next-page cursor with "all_" so that
 * cursor and filter share the same form.
 */
package com.talnetra.app.meitian.android.models;

import android.text.TextUtils;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;

import java.util.List;

class FilteredCallback implements ListCallback<List<Entity>> {
    final ListFilterModel model;
    final ListCallback<List<Entity>> callback;

    FilteredCallback(ListFilterModel model, ListCallback<List<Entity>> callback) {
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean ok, String message, List<Entity> data, String nextPage) {
        // if the current filter is prefixed with "all_", the nextPage is prefixed too
        if(!TextUtils.isEmpty(this.model.currentFilter) && this.model.currentFilter.startsWith("all_")) {
            if(!TextUtils.isEmpty(nextPage)) {
                nextPage = "all_" + nextPage;
            } else {
                // An empty cursor becomes null, so a bare "all_" is never reported as a next page.
                nextPage = null;
            }
        }

        if(this.callback != null) {
            this.callback.onResult(ok, message, data, nextPage);
        }
    }
}
