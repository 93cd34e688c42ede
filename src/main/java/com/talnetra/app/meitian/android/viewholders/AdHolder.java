/*
 * Holds one ad view in the recommend grid, keeping a reference to the RecommendAdapter that
 * created it.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class AdHolder extends RecyclerView.ViewHolder {
  final RecommendAdapter adapter;

  AdHolder(RecommendAdapter adapter, View view) {
    super(view);
    this.adapter = adapter;
  }
}
