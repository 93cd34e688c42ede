/*
 * Click handler for an album image page. It flips the adapter's shared expanded flag, then hides
 * or shows the description and position views in each child of the pager container. Finally it
 * reports the click to the adapter's ImageClickListener with the page's image, zero-based index
 * and image count.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.MtNetImage;

class ToggleTextListener implements View.OnClickListener {
  final SlidePagerAdapter adapter;
  final ViewGroup container;
  final MtNetImage image;
  final int position;
  final int size;
  
  ToggleTextListener(SlidePagerAdapter adapter, ViewGroup container, MtNetImage image, int position, int size) {
    this.adapter = adapter;
    this.container = container;
    this.image = image;
    this.position = position;
    this.size = size;
  }
  
  @Override
  public void onClick(View view) {
    View sibling;
    // Only pages attached to the container at this moment are changed here; pages created later
    // take their state from the expanded flag in instantiateItem.
    if (!adapter.expanded) {
      adapter.expanded = true;
      int childCount = container.getChildCount();
      for (int i = 0; i < childCount; i++) {
        sibling = container.getChildAt(i);
        View descriptionView = sibling.findViewById(R.id.txv_description);
        // A child whose layout lacks these ids returns null here and is skipped.
        if (descriptionView != null) {
          descriptionView.setVisibility(View.GONE);
        }

        View posInfoView = sibling.findViewById(R.id.txv_pos_info);
        if (posInfoView != null) {
          posInfoView.setVisibility(View.GONE);
        }
      }
    } else {
      adapter.expanded = false;
      int childCount = container.getChildCount();
      for (int i = 0; i < childCount; i++) {
        sibling = container.getChildAt(i);
        View descriptionView = sibling.findViewById(R.id.txv_description);
        if (descriptionView != null) {
          descriptionView.setVisibility(View.VISIBLE);
        }

        View posInfoView = sibling.findViewById(R.id.txv_pos_info);
        if (posInfoView != null) {
          posInfoView.setVisibility(View.VISIBLE);
        }
      }
    }

    // The listener is told after the flag has changed, so it sees the new expanded state.
    if (adapter.listener != null) {
      adapter.listener.onImageClick(image, position, size);
    }
  }
}
