/*
 * Binds ranked entities to RecyclerView rows. Entities whose type equals the author code get a
 * RankAuthorHolder showing a 1-based rank and open the entity's detail screen when tapped. Any
 * other type gets an unbound placeholder row.
 */
package com.talnetra.app.meitian.android.ranklist;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.landingpage.ParentEntityDetailActivity;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.viewholders.EntityType;
import com.talnetra.app.meitian.android.viewholder.RankAuthorHolder;

import java.util.List;

public class AuthorRankAdapter extends RecyclerView.Adapter {
    List<Entity> entities;
    Activity activity;

    public AuthorRankAdapter(Activity activity, List<Entity> entities) {
        this.entities = entities;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;

        // viewType is the entity's type from getItemViewType; only the author code gets a real
        // holder, and other types get an empty anonymous holder on the unknown-item layout.
        if (viewType == EntityType.AUTHOR.code) {
            holder = new RankAuthorHolder(inflater.inflate(R.layout.author_item_in_rank, parent, false), activity);
            return holder;
        }

        View view = inflater.inflate(R.layout.unknown_item_in_list, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        final Entity entity = getEntity(position);
        // The shown rank is position plus one, so the first row reads 1.
        if (itemType == EntityType.AUTHOR.code) {
            ((RankAuthorHolder) holder).bind(entity, (position + 1));
            // The listener is reset on every bind and captures that bind's entity, so a recycled
            // row opens the entity now at its position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParentEntityDetailActivity.launch(activity, entity);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so changes appear only after notifyDataSetChanged.
        return entities.size();
    }

    /**
     * The view type is Entity.type itself, compared against EntityType.AUTHOR.code.
     */
    @Override
    public int getItemViewType(int position) {
        return getEntity(position).type;
    }

    public Entity getEntity(int position) {
        return entities.get(position);
    }
}
