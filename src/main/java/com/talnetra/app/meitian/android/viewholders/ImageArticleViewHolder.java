/*
 * Binds an image article cell from an Entity: its main image, the author's avatar, the title and
 * the author name. The main image is requested as a square at half the screen width. The avatar is
 * requested at the avatar view's declared layout size. A null entity leaves the cell unchanged.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.CommonUtils;

/**
 * File: ImageArticleViewHolder.java
 */
public final class ImageArticleViewHolder extends RecyclerView.ViewHolder {
    public final SimpleDraweeView imageView;
    public final SimpleDraweeView avatarView;
    public final TextView titleView;
    public final TextView userNameView;

    public ImageArticleViewHolder(View itemView) {
        super(itemView);
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.nmv_image);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.nmv_avatar);
        titleView = (TextView) itemView.findViewById(R.id.txv_title);
        userNameView = (TextView) itemView.findViewById(R.id.txv_user_name);
    }

    public void bind(Entity entity) {
        if (entity == null) return;
        // Half the screen width is used for both sides, so a 1080 px screen requests a 540 × 540
        // image.
        int screenWidth = CommonUtils.getScreenWidth() / 2;
        Uri imageUri = entity.getThumbnailImage(screenWidth, screenWidth);
        // A null URI clears the previous image.
        if (imageUri != null) {
            imageView.setImageURI(imageUri);
        } else {
            imageView.setImageURI((Uri) null);
        }

        // The avatar size comes from layout params, which may hold MATCH_PARENT or WRAP_CONTENT
        // constants rather than pixels.
        Uri avatarUri = entity.getAuthorAvatar(avatarView.getLayoutParams().width, avatarView.getLayoutParams().height);
        // The avatar URI is passed on exactly as returned, with no separate null branch.
        avatarView.setImageURI(avatarUri);

        titleView.setText(entity.getTitle());
        userNameView.setText(entity.getAuthorName());
    }
}
