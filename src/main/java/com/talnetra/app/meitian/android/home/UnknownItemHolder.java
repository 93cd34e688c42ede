/*
 * The fallback holder for any view type code that onCreateViewHolder does not handle.
 * onBindViewHolder binds nothing for it.
 */
package com.talnetra.app.meitian.android.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class UnknownItemHolder extends RecyclerView.ViewHolder {
    final HomeFeedAdapter adapter;

    UnknownItemHolder(final HomeFeedAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
