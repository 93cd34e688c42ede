package com.talnetra.app.meitian.android.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.PresetEntities;
import com.talnetra.app.meitian.android.viewholders.SearchWordListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Explore list: the focus banner, then the hot and recent search words; a tapped word opens the
 * search page with it. Rows are HomeAdapter's.
 */
public final class ExploreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final HomeAdapter rows;

    public ExploreAdapter(final Activity activity) {
        List<Entity> items = new ArrayList<>();
        items.add(PresetEntities.topFocusContainer);
        items.add(PresetEntities.localSearchHotWord);
        items.add(PresetEntities.localSearchRecentWord);
        rows = new HomeAdapter(activity, items, PresetEntities.localSearch);
        rows.setSearchListener(new SearchWordListener() {
            @Override
            public void onWordSelected(String word) {
                SearchActivity.start(activity, word);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return rows.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        rows.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return rows.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.getItemViewType(position);
    }
}
