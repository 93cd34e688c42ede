/*
 * Previews up to three comments for an entity, with a more button that opens the full comment
 * screen. bind requests the first page only when the holder has no comments yet, and the callback
 * keeps the first three and renders them. Later binds reuse the cached comments. renderComments
 * rebuilds every row, hides the divider under the last one and wires the more button.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.landingpage.EntityCommentActivity;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ListCallback;
import com.talnetra.app.meitian.android.comment.CommentListRequest;

import java.util.ArrayList;
import java.util.List;

public final class CommentsHolder extends RecyclerView.ViewHolder {

    Entity entity;
    final List<Entity> comments;
    private final LinearLayout commentsContainer;
    private final ImageView moreButton;
    private final View detailTag;

    public CommentsHolder(View itemView) {
        super(itemView);
        commentsContainer = (LinearLayout) itemView.findViewById(R.id.container_comments);
        moreButton = (ImageView) itemView.findViewById(R.id.imv_more_comments);
        detailTag = itemView.findViewWithTag(R.id.tag_detail_info);
        comments = new ArrayList<>();
    }

    public void bind(Entity entity) {
        this.entity = entity;
        // As in ChannelsHolder, cached comments are rendered again without a request, even for a
        // different entity.
        if (comments.isEmpty()) {
            moreButton.setVisibility(View.GONE);
            loadComments();
        } else {
            renderComments();
        }
    }

    final void renderComments() {
        if (comments == null || comments.isEmpty()) {
            moreButton.setVisibility(View.GONE);
            return;
        }
        moreButton.setVisibility(View.VISIBLE);
        // All rows are removed first, so rendering again does not duplicate them.
        commentsContainer.removeAllViews();

        final LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        int counter = 0;
        for (final Entity comment : comments) {
            View view = inflater.inflate(R.layout.comment_item_in_list, commentsContainer, false);
            CommentViewHolder holder = new CommentViewHolder(view);
            holder.replyIcon.setVisibility(View.GONE);
            holder.bind(comment, null);
            // The last row drops its divider; with three comments that is the row where counter is
            // 2.
            if (counter == comments.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            commentsContainer.addView(view);
            counter++;
        }

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // entity is read at click time, so the click opens whichever entity was bound
                // last.
                EntityCommentActivity.start((Activity) itemView.getContext(), entity);
            }
        });
    }

    public void loadComments() {
        // A null page token requests the first page for the bound entity.
        CommentListRequest.loadComments(entity.id, entity.type, null, new ListCallback<List<Entity>>() {
            @Override
            public void onResult(boolean success, String errorMessage, List<Entity> result, String nextPageToken) {
                // A failure or empty result leaves the earlier comments in place.
                if (success && result != null && !result.isEmpty()) {
                    comments.clear();
                    int count = 0;
                    for (Entity comment : result) {
                        comments.add(comment);
                        count++;
                        // count rises after each add, so the loop stops once count reaches 3,
                        // keeping three comments.
                        if (count > 2) {
                            break;
                        }
                    }
                    renderComments();
                }
            }
        });
    }
}
