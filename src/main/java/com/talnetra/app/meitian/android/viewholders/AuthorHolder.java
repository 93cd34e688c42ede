/*
 * Shows a horizontal strip of authors related to an entity, fetched through SearchAuthorRequest.
 * While an equal entity is rebound, bind keeps the fetched list and renders it directly. A new
 * entity clears the list, hides the whole item and starts a request. The request callback fills
 * the list and calls renderAuthors, which makes the section visible and rebuilds one inflated
 * child per author.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.landingpage.ParentEntityDetailActivity;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.network.api.entity.SearchAuthorRequest;
import com.talnetra.app.meitian.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class AuthorHolder extends RecyclerView.ViewHolder {
    private final TextView countText;
    private final LinearLayout authorContainer;
    /**
     * Fetched authors for the current entity, emptied whenever bind receives an entity not equal
     * to the stored one.
     */
    final List<Entity> authors;

    /**
     * Entity last passed to bind; loadAuthors compares responses against it to drop stale ones.
     */
    private Entity entity;

    public AuthorHolder(View itemView) {
        super(itemView);

        countText = (TextView) itemView.findViewById(R.id.txv_author_num);
        authorContainer = (LinearLayout) itemView.findViewById(R.id.container_author);
        authors = new ArrayList<>();
    }

    public void bind(Entity entity) {
        if (entity == null) {return;}

        if (!entity.equals(this.entity)) {authors.clear();}
        this.entity = entity;

        if (authors == null || authors.isEmpty()) {
            hideAuthorSection();
            loadAuthors();
        } else {
            renderAuthors();
        }
    }

    private void hideAuthorSection() {
        // The item view itself is hidden, not only its sections, so an item with no authors takes
        // no space in the list.
        itemView.setVisibility(View.GONE);
        itemView.findViewById(R.id.author_tag).setVisibility(View.GONE);
        itemView.findViewById(R.id.container_scroll).setVisibility(View.GONE);

        itemView.findViewById(R.id.txv_article_tag).setVisibility(View.GONE);
    }

    private void showAuthorSection() {
        itemView.setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.author_tag).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.container_scroll).setVisibility(View.VISIBLE);

        itemView.findViewById(R.id.txv_article_tag).setVisibility(View.VISIBLE);
    }

    final void renderAuthors() {
        if (authors == null || authors.isEmpty()) {
            hideAuthorSection();
            return;
        }

        showAuthorSection();

        String authorNum = CommonUtils.getFormattedString(R.string.num_search_author, authors.size());
        countText.setText(authorNum);

        // Children from an earlier render are removed first, so repeated calls do not duplicate
        // rows.
        authorContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());

        for (final Entity author : authors) {
            View v = inflater.inflate(R.layout.author_item_in_search_result, authorContainer, false);

            SimpleDraweeView avatar = (SimpleDraweeView) v.findViewById(R.id.nmv_avatar);
            // The avatar size comes from the layout parameters of the inflated item, so the
            // requested image matches the size declared in the layout.
            int avatarWidth = avatar.getLayoutParams().width;
            int avatarHeight = avatar.getLayoutParams().height;
            Uri avatarUrl = author.getAuthorAvatar(avatarWidth, avatarHeight);

            avatar.setImageURI(avatarUrl);

            TextView name = (TextView) v.findViewById(R.id.author_name);
            name.setText(author.author.authorName);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item view's context is cast to Activity, so this holder must be inflated
                    // with an Activity context.
                    ParentEntityDetailActivity.launch((Activity) itemView.getContext(), author);
                }
            });

            authorContainer.addView(v);
        }
    }

    private void loadAuthors() {
        // The entity at request time is captured so the callback can tell whether the holder has
        // since been rebound.
        final Entity requested = entity;
        SearchAuthorRequest.searchAuthors(entity.id, new ObjectCallback<List<Entity>>() {
            @Override
            public void onResult(boolean isOk, String errorDescription, List<Entity> data) {
                // Comparison is by identity, so a response is dropped unless the very same object
                // is still bound, even if an equal entity replaced it.
                if (requested != AuthorHolder.this.entity) {return;}
                // On failure or an empty result nothing changes, so the section stays hidden as
                // bind left it.
                if (isOk && data != null && !data.isEmpty()) {
                    authors.clear();
                    authors.addAll(data);
                    renderAuthors();
                }
            }
        });
    }
}
