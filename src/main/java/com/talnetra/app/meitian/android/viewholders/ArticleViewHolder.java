/*
 * Binds one article row of a recycler list from an Entity: its cover image, its title and its
 * author name. The cover is requested at the cover view's declared layout size. A highlighted
 * title always gets the normal title colour. A plain title gets the read colour when
 * ReadRecordCache reports the entity as read.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.ReadRecordCache;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

/**
 * File: ArticleViewHolder.java
 */
public final class ArticleViewHolder extends RecyclerView.ViewHolder {
    public final SimpleDraweeView coverView;
    public final TextView titleView;
    public final TextView authorView;

    public ArticleViewHolder(View itemView) {
        super(itemView);
        coverView = (SimpleDraweeView) itemView.findViewById(R.id.nmv_image);
        titleView = (TextView) itemView.findViewById(R.id.txv_title);
        authorView = (TextView) itemView.findViewById(R.id.txv_author);
    }

    /**
     * A null entity returns at once, so the row keeps whatever it showed before.
     */
    public void bind(Entity entity) {
        if (entity == null) return;
        // The width and height come from the view's layout params. These can hold Android's
        // MATCH_PARENT or WRAP_CONTENT constants instead of pixel sizes, and they are passed
        // through unchanged.
        Uri imageUri = entity.getThumbnailImage(coverView.getLayoutParams().width, coverView.getLayoutParams().height);
        // A null URI clears the image the recycled view already shows.
        if (imageUri != null) {
            coverView.setImageURI(imageUri);
        } else {
            coverView.setImageURI((Uri) null);
        }
        // A highlighted title is set as given. Every branch sets a colour, so a recycled row
        // never keeps an earlier row's read colour.
        SpannableString highlightTitle = entity.getHighlightedTitle();
        if (highlightTitle != null) {
            titleView.setText(highlightTitle);
            titleView.setTextColor(itemView.getResources().getColor(R.color.title_color));
        } else {
            titleView.setText(entity.getTitle());
            if (ReadRecordCache.getInstance().isRead(entity)) {
                titleView.setTextColor(itemView.getResources().getColor(R.color.info_color));
            } else {
                titleView.setTextColor(itemView.getResources().getColor(R.color.title_color));
            }
        }
        // The author name is set on every bind, so a recycled row never shows the previous author.
        authorView.setText(entity.getAuthorName());
    }
}
