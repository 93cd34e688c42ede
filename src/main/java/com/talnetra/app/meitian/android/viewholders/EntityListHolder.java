/*
 * Shows the related entities of one entity as article and video items under a tag view. The first
 * bind fetches the list through RelatedEntitiesRequest and keeps the row hidden until results
 * arrive. The callback drops entries that ReadRecordCache already marks read and hands the rest to
 * renderEntities, which rebuilds the child views. The fetched list lives in the holder, so later
 * binds redraw it without a new request. Tapping an item marks it read, raises its read count and
 * opens EntityActivity.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.ReadRecordCache;
import com.talnetra.app.meitian.android.landingpage.EntityActivity;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.network.api.entity.RelatedEntitiesRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder for the list of related entities.
 * Renders ARTICLE and VIDEO entities.
 */
public final class EntityListHolder extends RecyclerView.ViewHolder {
    /**
     * Each render leaves child 0 in place; generated items are appended after it.
     */
    private final LinearLayout container;
    private final View containerTag;
    private Entity entity;
    /**
     * Filled only by loadEntities; it is final, so it is cleared and refilled rather than
     * replaced.
     */
    final List<Entity> entities;

    public EntityListHolder(View itemView) {
        super(itemView);
        container = (LinearLayout) itemView.findViewById(R.id.container);
        containerTag = itemView.findViewById(R.id.container_tag);
        entities = new ArrayList<>();
    }

    /**
     * The entity is stored for loadEntities. Once the list holds items, binding a different entity
     * redraws those items instead of starting a fetch.
     */
    public void bind(final Entity entity) {
        this.entity = entity;
        if (entities == null || entities.isEmpty()) {
            hideViews();
            loadEntities();
        } else {
            renderEntities();
        }
    }

    private void hideViews() {
        containerTag.setVisibility(View.GONE);
        container.setVisibility(View.GONE);
    }

    private void showViews() {
        containerTag.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Render related entities.
     */
    final void renderEntities() {
        if (entities == null || entities.isEmpty()) {
            hideViews();
            return;
        }

        showViews();
        //Clear items except the first one
        while (container.getChildCount() > 1) {
            container.removeView(container.getChildAt(1));
        }

        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        int index = 0;
        for (final Entity entity : entities) {
            // Position counts every entity in the list, skipped types included; for example, in
            // [VIDEO, other, ARTICLE] the article reports position 2.
            final int position = index;
            // An entity whose type is neither ARTICLE nor VIDEO adds no view.
            if (entity.type == EntityType.ARTICLE.code) {
                View view = inflater.inflate(R.layout.article_item_in_list, container, false);
                final ArticleHolder2 articleHolder = new ArticleHolder2(view);
                articleHolder.bind(entity);
                articleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the first tap on an unread item changes its count: a missing Stats
                        // starts at 1, and an existing one gains 1. Rebinding shows the new count
                        // before the activity opens.
                        if (!ReadRecordCache.getInstance().isRead(entity)) {
                            if (entity.stats == null) {
                                entity.stats = new Stats();
                                entity.stats.readNum = 1;
                            } else {
                                entity.stats.readNum++;
                            }
                            ReadRecordCache.getInstance().markRead(entity);
                            articleHolder.bind(entity);
                        }
                        // The cast requires the row to have been inflated with an Activity
                        // context.
                        EntityActivity.start((Activity) itemView.getContext(), entity, "article_recomment", position);
                    }
                });
                container.addView(view);

            } else if (entity.type == EntityType.VIDEO.code) {
                View view = inflater.inflate(R.layout.video_item_in_recommend_list, container, false);
                final ArticleViewHolder videoHolder = new ArticleViewHolder(view);
                videoHolder.bind(entity);
                videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ReadRecordCache.getInstance().isRead(entity)) {
                            if (entity.stats == null) {
                                entity.stats = new Stats();
                                entity.stats.readNum = 1;
                            } else {
                                entity.stats.readNum++;
                            }
                            ReadRecordCache.getInstance().markRead(entity);
                            videoHolder.bind(entity);
                        }
                        EntityActivity.start((Activity) itemView.getContext(), entity, "article_recomment", position);
                    }
                });
                container.addView(view);

            }
            index++;
        }
    }

    /**
     * Fetch related entities remotely.
     */
    private void loadEntities() {
        RelatedEntitiesRequest.fetchRelatedEntities(entity.id, entity.type, new ObjectCallback<List<Entity>>() {
            @Override
            public void onResult(boolean success, String msg, List<Entity> ret) {
                // A failed or empty response leaves the list and the hidden views untouched. If
                // every returned item is already read, renderEntities hides the row.
                if (success && ret != null && !ret.isEmpty()) {
                    entities.clear();
                    for (Entity item : ret) {
                        if (!ReadRecordCache.getInstance().isRead(item)) {
                            entities.add(item);
                        }
                    }
                    renderEntities();
                }
            }
        });
    }
}
