/*
 * Holds the notification adapter for the end-of-list row; it binds no views.
 */
package com.talnetra.app.meitian.android.account;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class StreamEndViewHolder extends RecyclerView.ViewHolder {
  final NotificationAdapter adapter;

  StreamEndViewHolder(NotificationAdapter adapter, View itemView) {
    super(itemView);
    this.adapter = adapter;
  }
}
