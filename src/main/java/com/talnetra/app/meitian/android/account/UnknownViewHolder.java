/*
 * Holds the notification adapter for a row of unrecognised type.
 */
package com.talnetra.app.meitian.android.account;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class UnknownViewHolder extends RecyclerView.ViewHolder {
  final NotificationAdapter adapter;

  UnknownViewHolder(NotificationAdapter adapter, View itemView) {
    super(itemView);
    this.adapter = adapter;
  }
}
