/*
 * Shows an entity's thumbnail, requested as a square at screen width, with a share button. The
 * share button posts an ImageClickEvent on the default EventBus. Tapping the image opens
 * ImageSlideActivity with that one thumbnail url at index 0. Both listeners do nothing when the
 * entity yields no thumbnail Uri.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.event.ImageClickEvent;
import com.talnetra.app.meitian.android.landingpage.ImageSlideActivity;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.CommonUtils;

import java.util.ArrayList;

/**
 * Image view holder with a share button.
 */
public final class ShareImageViewHolder extends RecyclerView.ViewHolder {

    public final SimpleDraweeView imageView;
    public final View shareButton;
    public ShareImageViewHolder(View itemView) {
        super(itemView);
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.nmv_image);
        shareButton = itemView.findViewById(R.id.btn_share);
    }

    public void bind(final Entity entity) {
        if (entity == null) {
            return;
        }
        // Width and height are both the screen width, so the thumbnail is requested as a square.
        final int size = CommonUtils.getScreenWidth();
        final Uri thumbnailImage = entity.getThumbnailImage(size, size);
        CommonUtils.setDraweeImage(imageView, thumbnailImage);
        // Each listener captures the entity and Uri from this bind; a later bind replaces both
        // listeners.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thumbnailImage != null) {
                    ImageClickEvent event = new ImageClickEvent(entity, thumbnailImage);
                    de.greenrobot.event.EventBus.getDefault().post(event);
                }
            }
        });
        // The context of itemView must be an Activity, or this cast throws.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thumbnailImage != null) {
                    ArrayList<String> urls = new ArrayList<>();
                    urls.add(thumbnailImage.toString());
                    ImageSlideActivity.start((Activity) itemView.getContext(), urls, 0);
                }
            }
        });
    }
}
