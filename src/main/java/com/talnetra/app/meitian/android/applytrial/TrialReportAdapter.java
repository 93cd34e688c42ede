/*
 * Lists the user's trial reports from a cached stream model obtained for the preset myTrialReport.
 * The constructor registers a listener that redraws the whole list on every result and then starts
 * a refresh, while reload asks the model for more. Each item's type field picks its layout: trial
 * reports bind through ImageArticleViewHolder and open the entity page on click, and the
 * load-more, stream-end and unknown rows are static. Counts, types and entities are read from the
 * model's current list on every call, so positions always follow its latest contents.
 */
package com.talnetra.app.meitian.android.applytrial;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.landingpage.EntityActivity;
import com.talnetra.app.meitian.android.models.ModelCache;
import com.talnetra.app.meitian.android.models.StreamCallback;
import com.talnetra.app.meitian.android.models.StreamModel;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.PresetEntities;
import com.talnetra.app.meitian.android.viewholders.EntityType;
import com.talnetra.app.meitian.android.viewholders.ImageArticleViewHolder;

public class TrialReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final StreamModel entityStore;

    public TrialReportAdapter() {
        entityStore = ModelCache.obtainModel(PresetEntities.myTrialReport);
        // success, refreshed and msg are all ignored, so even a failed load triggers a full
        // redraw.
        entityStore.setListener(new StreamCallback() {
            @Override
            public void onResult(boolean success, boolean refreshed, String msg) {
                notifyDataSetChanged();
            }
        });
        entityStore.refresh();
    }

    /**
     * Appends the next page.
     */
    public void reload() {
        entityStore.loadMore();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == EntityType.TRIAL_REPORT.code) {
            return new ImageArticleViewHolder(inflater.inflate(R.layout.trial_report_item, parent, false));
        } else if (viewType == EntityType.LOAD_MORE.code) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclasses for static
            // rows.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.load_more_item_in_list, parent, false)) {
            };
        } else if (viewType == EntityType.STREM_END.code) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.stream_end_all_item_in_list, parent, false)) {
            };
        } else {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.unknown_item_in_list, parent, false)) {
            };
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Only trial report rows get data and a click handler; every other type keeps its inflated
        // layout as is.
        final int keyType = getItemViewType(position);
        final Entity entity = getEntity(position);
        if (keyType == EntityType.TRIAL_REPORT.code) {
            ((ImageArticleViewHolder) holder).bind(entity);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so it reflects moves since
                    // binding; "my_trial_report" is passed as the source label.
                    EntityActivity.start((Activity) holder.itemView.getContext(), entity, "my_trial_report", holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return entityStore.getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        Entity entity = entityStore.getItems().get(position);
        return entity.type;
    }

    public Entity getEntity(int position) {
        return entityStore.getItems().get(position);
    }
}
