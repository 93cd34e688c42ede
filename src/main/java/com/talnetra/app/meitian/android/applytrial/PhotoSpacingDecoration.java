/*
 * Spaces out the cells of the list it decorates by giving every item 10 dp of room on its right
 * and none on the left, top or bottom.
 */
package com.talnetra.app.meitian.android.applytrial;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnetra.app.meitian.android.utils.CommonUtils;

class PhotoSpacingDecoration extends RecyclerView.ItemDecoration {
  final ReportPhotoAdapter adapter;

  PhotoSpacingDecoration(ReportPhotoAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.set(CommonUtils.dpToPx(0), 0, CommonUtils.dpToPx(10), 0);
  }
}
