/*
 * Pages through an album's images and, once recommendations are set, adds one extra last page that
 * lists them. instantiateItem inflates and binds each page view and returns the view itself as the
 * key object, so isViewFromObject compares by identity and destroyItem removes that view. The
 * expanded flag is shared with ToggleTextListener, which flips it and hides or shows the text
 * overlays on attached pages; new image pages read the flag so they match.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.ReadRecordCache;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.MtNetImage;

import java.util.ArrayList;
import java.util.List;

public final class SlidePagerAdapter extends PagerAdapter {
  final Context context;
  private final List<MtNetImage> images;
  private final List<Entity> recommendations;
  final ImageClickListener listener;
  /**
   * Package-private so ToggleTextListener can read and write it; true means the description and
   * position text are hidden.
   */
  boolean expanded;

  public SlidePagerAdapter(Context context, List<MtNetImage> images, ImageClickListener listener) {
    this.context = context;
    this.images = images;
    this.listener = listener;
    this.recommendations = new ArrayList<Entity>();
  }

  @Override
  public int getCount() {
    int count;
    // Example: 5 images and a non-empty recommendation list give 6 pages, and position 5 is the
    // recommendation page.
    if (recommendations.isEmpty()) {
      count = images.size();
    } else {
      count = images.size()+1;
    }
    return count;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    
    View v;

    // Any position at or past the image count is taken to be the recommendation page.
    if (position < images.size()) {// image item
      v = LayoutInflater.from(context).inflate(
          R.layout.slide_image_item, container, false);
      SlideImageViewHolder holder = new SlideImageViewHolder(v);
      final MtNetImage image = images.get(position);
      final int count = images.size();
      holder.bind(image, position, count);
      
      container.addView(v);
      
      if (expanded) {
        holder.descriptionView.setVisibility(View.GONE);
        holder.posInfoView.setVisibility(View.GONE);
      } else {
        holder.descriptionView.setVisibility(View.VISIBLE);
        holder.posInfoView.setVisibility(View.VISIBLE);
      }
      
      // Each image page gets its own listener, which carries its image, its index and the image
      // count.
      v.setOnClickListener(new ToggleTextListener(this, container, image, position, count));
      
    } else {// recommend item
      v = LayoutInflater.from(context).inflate(
          R.layout.album_recomment_item, container, false);
      new RecommendHolder(v, recommendations);
      container.addView(v);
    }
    
    return v;
  }
  
  /**
   * Returns null for any index outside the image list, including the index of the recommendation
   * page.
   */
  public MtNetImage getImageAt(int pos) {
    if (pos >= 0 && pos < images.size()) {
      return images.get(pos);
    } else {
      return null;
    }
  }
  
  /**
   * Keeps at most the first four entities that ReadRecordCache does not mark as read, in input
   * order; with six entities where the second is read, it keeps the first, third, fourth and
   * fifth. The pager sees a changed count only after notifyDataSetChanged, which this method does
   * not call.
   */
  public void setRecommendations(List<Entity> entities) {
    recommendations.clear();
    final int recommendLimit = 4;
    for (int i = 0; i < entities.size() && recommendations.size() < recommendLimit; i++) {
      Entity entity = entities.get(i);
      if (!ReadRecordCache.getInstance().isRead(entity)) {
        recommendations.add(entity);
      }
    }
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }
}
