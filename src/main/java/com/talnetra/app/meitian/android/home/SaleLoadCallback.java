/*
 * Rebuilds the adapter's leading section when an open-sales fetch succeeds. The new order is the
 * fetched sales, then the history tag, with the channel header put back in front if it was there
 * before. On failure nothing changes and the list is not redrawn.
 */
package com.talnetra.app.meitian.android.home;

import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.PresetEntities;

import java.util.List;

class SaleLoadCallback implements ObjectCallback<List<Entity>> {

    final SaleListAdapter adapter;

    SaleLoadCallback(SaleListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResult(boolean success, String errorMsg, List<Entity> result) {
        if (success) {
            // Checked before clear(), which would otherwise lose whether a header had been added.
            boolean hasOpenTag = adapter.saleItems.contains(PresetEntities.channelHeader);

            adapter.saleItems.clear();
            adapter.saleItems.addAll(result);
            adapter.saleItems.add(PresetEntities.historyTag);

            if (hasOpenTag) {
                adapter.saleItems.add(0, PresetEntities.channelHeader);
            }

            adapter.notifyDataSetChanged();
        }
    }
}
