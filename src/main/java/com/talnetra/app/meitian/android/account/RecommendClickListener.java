/*
 * Posts an ImageClickEvent on the default EventBus, built with an entity whose id is "invite" and
 * a null second argument. Whichever subscriber handles image clicks decides what to open; this
 * listener starts no screen itself.
 */
package com.talnetra.app.meitian.android.account;

import android.view.View;

import com.talnetra.app.meitian.android.event.ImageClickEvent;
import com.talnetra.app.meitian.android.models.datamodels.Entity;

class RecommendClickListener implements View.OnClickListener {
  final AccountProfileFragment fragment;

  RecommendClickListener(AccountProfileFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    Entity entity = new Entity();
    entity.id = "invite";
    ImageClickEvent event = new ImageClickEvent(entity, null);
    de.greenrobot.event.EventBus.getDefault().post(event);
  }
}
