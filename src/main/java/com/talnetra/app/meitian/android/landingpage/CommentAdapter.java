/*
 * Shows the comment stream of one entity in a RecyclerView. A StreamModel fetches its pages
 * through CommentListRequest. The constructor builds that model and starts the first load, and
 * each successful result redraws the whole list. Row layouts are chosen from each entity's own
 * type code. Only comment rows are bound to data, and they get the reply listener; end-of-stream,
 * load-more and unknown rows are static layouts.
 */
package com.talnetra.app.meitian.android.landingpage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.comment.CommentListRequest;
import com.talnetra.app.meitian.android.models.FeedLoader;
import com.talnetra.app.meitian.android.models.StreamCallback;
import com.talnetra.app.meitian.android.models.StreamModel;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.viewholders.CommentViewHolder;
import com.talnetra.app.meitian.android.viewholders.EntityType;
import com.talnetra.app.meitian.android.viewholders.ReplyClickListener;

import java.util.List;

public final class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final Entity entity;
    private StreamModel dataLoader;
    private ReplyClickListener commentListener;

    public CommentAdapter(Activity activity, Entity entity) {
        this.activity = activity;
        this.entity = entity;
        setupLoader();
    }

    public void setCommentListener(ReplyClickListener commentListener) {
        this.commentListener = commentListener;
    }

    private void setupLoader() {
        FeedLoader loader = new FeedLoader() {
            @Override
            public void load(String id, int type, String cursor, ListCallback<List<Entity>> callback) {
                // The StreamModel supplies id, type and cursor for each page, and this loader just
                // forwards them together with the model's callback.
                CommentListRequest.loadComments(id, type, cursor, callback);
            }
        };
        dataLoader = new StreamModel(entity, loader);
        dataLoader.setListener(new StreamCallback() {
            @Override
            public void onResult(boolean success, boolean refreshed, String msg) {
                // Failed loads leave the list as it is; refreshed and msg are not used here.
                if (success) {
                    notifyDataSetChanged();
                }
            }
        });
        // Loading starts in the constructor, so getItemCount reflects whatever the model holds
        // until this first result arrives.
        dataLoader.refresh();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        RecyclerView.ViewHolder viewHolder;
        if (type == EntityType.COMMENT.code) {
            View view =
                    inflater.inflate(R.layout.comment_item_in_list, viewGroup,
                            false);
            viewHolder = new CommentViewHolder(view);
        } else if (type == EntityType.STREM_END.code) {
            View v = inflater.inflate(R.layout.stream_end_all_item_in_list, viewGroup, false);
            viewHolder = new RecyclerView.ViewHolder(v) {
            };
        } else if (type == EntityType.LOAD_MORE.code) {
            View v = inflater.inflate(R.layout.load_more_item_in_list, viewGroup, false);
            viewHolder = new RecyclerView.ViewHolder(v) {
            };
        } else {
            View view =
                    inflater.inflate(R.layout.unknown_item_in_list, viewGroup,
                            false);
            viewHolder = new RecyclerView.ViewHolder(view) {
            };
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Only comment rows carry data to bind; the other row types show fixed layouts.
        if (getItemViewType(i) == EntityType.COMMENT.code) {
            final Entity child = getEntity(i);
            ((CommentViewHolder) viewHolder).bind(child, commentListener);
        }
    }

    @Override
    public int getItemCount() {
        return dataLoader.getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's type code doubles as the view type, which is what onCreateViewHolder
        // switches on.
        return getEntity(position).type;
    }

    public Entity getEntity(int position) {
        return dataLoader.getItems().get(position);
    }

    public void refresh() {
        // Despite the name, this asks the model for the next page rather than reloading from the
        // start.
        dataLoader.loadMore();
    }

    public void addComment(Entity comment) {
        if (comment != null) {
            // Null entities and non-comment entities are ignored; comments go to index 0 of the
            // model's list, ahead of loaded items.
            if (comment.type == EntityType.COMMENT.code) {
                dataLoader.getItems().add(0, comment);
            }
        }
    }

}
