/*
 * Holds the notification adapter for the load-more row; it binds no views of its own.
 */
package com.talnetra.app.meitian.android.account;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class LoadMoreViewHolder extends RecyclerView.ViewHolder {
  final NotificationAdapter adapter;

  LoadMoreViewHolder(NotificationAdapter adapter, View itemView) {
    super(itemView);
    this.adapter = adapter;
  }
}
