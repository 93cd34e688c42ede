/*
 * Opens a system notification's link URL through the deep-link helper when the link area is
 * tapped. The row's context is cast to Activity, so the row must be shown inside one.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.app.Activity;
import android.view.View;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.IntentHelper;

class SystemNotificationLinkClickListener implements View.OnClickListener {
    final SystemNotificationViewHolder outer;
    final Entity entity;

    SystemNotificationLinkClickListener(SystemNotificationViewHolder outer, Entity entity) {
        this.outer = outer;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        IntentHelper.openDeepLink((Activity) outer.itemView.getContext(), entity.systemNotification.linkUrl,
                2);
    }
}
