/*
 * Opens the deep link of a banner entity's linked image when that page is tapped. The row's
 * context is cast to Activity, so the row must be hosted by one.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.app.Activity;
import android.view.View;

import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.IntentHelper;

class BannerItemClickListener implements View.OnClickListener {
    final BannerPagerAdapter outer;
    final Entity entity;

    BannerItemClickListener(BannerPagerAdapter outer, Entity entity) {
        this.outer = outer;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        IntentHelper.openDeepLink((Activity) outer.owner.itemView
                .getContext(), entity.linkedImage.uri, 0);
    }
}
