/*
 * Binds a system notification row: its thumbnail avatar, the relative creation time, the content
 * text and an optional link row. All of this is read from entity.systemNotification, so a bound
 * entity must carry that object. The link row appears only when the notification has a non-empty
 * link URL. Tapping the link row opens that URL as a deep link from the hosting Activity.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.util.IntentHelper;

/**
 * File: SystemNotificationViewHolder.java
 * Description: 用于显示系统通知的ViewHolder
 */
public final class SystemNotificationViewHolder extends RecyclerView.ViewHolder {
    public final SimpleDraweeView avatarView;
    public final TextView createTimeView;
    public final TextView contentView;
    public final TextView linkTextView;
    public final View linkLayout;

    public SystemNotificationViewHolder(View itemView) {
        super(itemView);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.nmv_avatar);
        createTimeView = (TextView) itemView.findViewById(R.id.create_time);
        contentView = (TextView) itemView.findViewById(R.id.system_notification_content);
        linkTextView = (TextView) itemView.findViewById(R.id.link_text);
        linkLayout = itemView.findViewById(R.id.link_layout);
    }

    public void bind(final Entity entity) {
        if (entity == null) return;
        Uri avatarUri = entity.getThumbnailImage(avatarView.getLayoutParams().width, avatarView.getLayoutParams().height);
        // A null thumbnail URI clears whatever image the recycled view already shows.
        if (avatarUri != null) {
            avatarView.setImageURI(avatarUri);
        } else {
            avatarView.setImageURI((Uri) null);
        }
        // CommonUtils turns the stored creation time into a time relative to now.
        final String createTimeString = CommonUtils.formatRelativeTime(entity.systemNotification.createdTime);
        createTimeView.setText(createTimeString);
        contentView.setText(entity.systemNotification.contentText);
        // TextUtils.isEmpty treats both null and "" as no link, so the row is hidden in either
        // case. A GONE view takes no clicks, so a listener left from an earlier bind cannot fire.
        if (TextUtils.isEmpty(entity.systemNotification.linkUrl)) {
            linkLayout.setVisibility(View.GONE);
        } else {
            linkLayout.setVisibility(View.VISIBLE);
            linkTextView.setText(entity.systemNotification.linkText);
            // The listener is set again on each bind that has a link, so it always opens the
            // current entity's URL.
            linkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is cast to Activity, so the row must be inflated with an
                    // Activity context. The value 2 is passed as given.
                    IntentHelper.openDeepLink((Activity) itemView.getContext(), entity.systemNotification.linkUrl, 2);
                }
            });
        }
    }
}
