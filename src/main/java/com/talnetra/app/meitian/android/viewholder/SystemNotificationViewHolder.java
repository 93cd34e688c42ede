/*
 * Binds a system notification entity into a list row: an avatar from the entity's thumbnail, a
 * relative creation time, the content text and an optional link area. Views are found once in the
 * constructor, and each bind replaces their content. A null entity leaves the row as it was.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.CommonUtils;

public final class SystemNotificationViewHolder extends RecyclerView.ViewHolder {
    public final SimpleDraweeView avatarView;
    public final TextView timeView;
    public final TextView contentView;
    public final View linkLayout;
    public final TextView linkTextView;

    public SystemNotificationViewHolder(View itemView) {
        super(itemView);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.nmv_avatar);
        timeView = (TextView) itemView.findViewById(R.id.create_time);
        contentView = (TextView) itemView.findViewById(R.id.system_notification_content);
        linkTextView = (TextView) itemView.findViewById(R.id.link_text);
        linkLayout = itemView.findViewById(R.id.link_layout);
    }

    public void bindEntity(Entity entity) {
        if (entity != null) {
            // The avatar uses the entity's thumbnail image, not an author avatar, sized from the
            // avatar view's layout params.
            Uri avatarUri = entity.getThumbnailImage(avatarView.getLayoutParams().width,
                    avatarView.getLayoutParams().height);
            // A null URI clears whatever image the view already shows.
            if (avatarUri != null) {
                avatarView.setImageURI(avatarUri);
            } else {
                avatarView.setImageURI((Uri) null);
            }

            String timeStr = CommonUtils.formatTimeAgo(entity.systemNotification.createdTime);
            timeView.setText(timeStr);

            contentView.setText(entity.systemNotification.contentText);

            // The link area shows only when a link URL is present; link text without a URL stays
            // hidden.
            if (TextUtils.isEmpty(entity.systemNotification.linkUrl)) {
                linkLayout.setVisibility(View.GONE);
            } else {
                linkLayout.setVisibility(View.VISIBLE);

                linkTextView.setText(entity.systemNotification.linkText);
                // A new listener on each bind replaces the one from the row's previous entity, so
                // a recycled row opens the current link.
                linkLayout.setOnClickListener(new SystemNotificationLinkClickListener(this, entity));
            }
        }
    }
}
