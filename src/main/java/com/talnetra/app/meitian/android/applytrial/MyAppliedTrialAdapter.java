/*
 * Lists the current user's trial applications in a RecyclerView, backed by a StreamModel obtained
 * from ModelCache for the preset myTrialApplication key. The constructor registers a listener that
 * redraws the whole list on every result and then starts a refresh. Count, view type and bound
 * entity are all read straight from the model's item list, and each entity's type code selects one
 * of four layouts. Only trial rows are bound and clickable; a click opens EntityActivity for that
 * entity.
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
import com.talnetra.app.meitian.android.viewholders.TrialApplyViewHolder;

public class MyAppliedTrialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * The adapter keeps no copy of the items, so every query below reflects whatever the model holds
   * at that moment.
   */
  private final StreamModel trials = ModelCache.obtainModel(PresetEntities.myTrialApplication);

  public MyAppliedTrialAdapter() {
    // The listener ignores success, refreshed and message, so a failed load also triggers a full
    // redraw.
    trials.setListener(new StreamCallback() {
      @Override
      public void onResult(boolean success, boolean refreshed, String message) {
        notifyDataSetChanged();
      }
    });

    trials.refresh();
  }

  public void reload() {
    // Asks the model for the next page, while loadData below refreshes from the start.
    trials.loadMore();
  }

  /**
   * Force reload from server.
   */
  public void loadData() {
    trials.refresh();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
    if (viewType == EntityType.TRIAL.code) {
      return new TrialApplyViewHolder(inflater.inflate(R.layout.my_applied_trial_item, viewGroup, false));
    }

    if (viewType == EntityType.LOAD_MORE.code) {
      return new RecyclerView.ViewHolder(inflater.inflate(R.layout.load_more_item_in_list, viewGroup, false)) {
      };
    }

    if (viewType == EntityType.STREM_END.code) {
      return new RecyclerView.ViewHolder(inflater.inflate(R.layout.stream_end_all_item_in_list, viewGroup, false)) {
      };
    }

    // Any type code not matched above gets a placeholder layout, so this method never returns
    // null.
    return new RecyclerView.ViewHolder(inflater.inflate(R.layout.unknown_item_in_list, viewGroup, false)) {
    };
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    int type = getItemViewType(position);
    // Only TRIAL rows are bound here; the load-more, stream-end and fallback layouts show static
    // content.
    final Entity entity = getEntity(position);
    if (type == EntityType.TRIAL.code) {
      ((TrialApplyViewHolder) holder).bind(entity);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The entity is captured at bind time, but the position is read at click time, so it
          // reflects moves since binding. The cast requires the item view to have an Activity
          // context.
          EntityActivity.start((Activity) holder.itemView.getContext(), entity, "my_trial_apply",
              holder.getAdapterPosition());
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    return trials.getItems().size();
  }

  @Override
  public int getItemViewType(int position) {
    // The entity's own type field doubles as the view type, so each item must carry an EntityType
    // code for onCreateViewHolder to match.
    return trials.getItems().get(position).type;
  }

  public Entity getEntity(int position) {
    return trials.getItems().get(position);
  }
}
