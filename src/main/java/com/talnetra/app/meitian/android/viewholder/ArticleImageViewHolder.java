/*
 * Binds one article entity into a list row: a thumbnail image, the author's avatar, the title and
 * the author name. Views are looked up once in the constructor and kept in final fields, so each
 * bindEntity call only swaps their content. A null entity leaves whatever the recycled row showed
 * before.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.CommonUtils;

public final class ArticleImageViewHolder extends RecyclerView.ViewHolder {
    public final SimpleDraweeView imageView;
    public final SimpleDraweeView avatarView;
    public final TextView titleView;
    public final TextView userNameView;

    public ArticleImageViewHolder(View itemView) {
        super(itemView);
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.nmv_image);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.nmv_avatar);
        titleView = (TextView) itemView.findViewById(R.id.txv_title);
        userNameView = (TextView) itemView.findViewById(R.id.txv_user_name);
    }

    public void bindEntity(Entity entity) {
        if (entity != null) {
            // The thumbnail is requested as a square half the screen width, so a 1080-pixel-wide
            // screen asks for 540 by 540.
            int defaultWH = CommonUtils.getScreenWidth() / 2;
            Uri imageUri = entity.getThumbnailImage(defaultWH, defaultWH);
            // A null URI clears whatever image the view already shows.
            if (imageUri != null) {
                imageView.setImageURI(imageUri);
            } else {
                imageView.setImageURI((Uri) null);
            }

            // The avatar size comes from the avatar view's layout params, so it follows whatever
            // width and height the row layout gives that view.
            Uri avatarUri = entity.getAuthorAvatar(avatarView.getLayoutParams().width,
                    avatarView.getLayoutParams().height);
            avatarView.setImageURI(avatarUri);

            titleView.setText(entity.getTitle());
            userNameView.setText(entity.getAuthorName());
        }
    }
}
