/*
 * Shows an author header in a list row: a full-width background image, an avatar, and a ViewPager
 * with a name page and an optional introduction page. A two-dot RubberIndicator tracks the pager.
 * Each bind builds a fresh AuthorPagerAdapter from entity.author and replaces the page-change
 * listener so the indicator follows the current page.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.views.RubberIndicator;

/**
 * view holder for an entity's author.
 */
public final class AuthorHolder2 extends RecyclerView.ViewHolder {
  private final SimpleDraweeView backgroundImage;
  private final SimpleDraweeView avatarImage;
  final ViewPager pager;
  final RubberIndicator indicator;
  private ViewPager.OnPageChangeListener pageChangeListener;

  public AuthorHolder2(View view) {
    super(view);
    backgroundImage = (SimpleDraweeView) view.findViewById(R.id.nmv_bg_image);
    avatarImage = (SimpleDraweeView) view.findViewById(R.id.nmv_avatar);
    pager = (ViewPager) view.findViewById(R.id.view_pager);
    indicator = (RubberIndicator) view.findViewById(R.id.rubber_indicator);
  }

  public void bind(Entity entity) {
    // entity.author is dereferenced without a check, so it must be non-null.
    if (entity != null) {
      int imageWidth = CommonUtils.getScreenWidth();
      // The background is requested at full screen width by 155 dp, for example 1080 by 465 px at
      // density 3.
      int imageHeight = CommonUtils.dpToPx(155);
      Uri thumbnailBgImage = CommonUtils.buildThumbnailUri(entity.author.imageUrl, imageWidth, imageHeight);
      if (thumbnailBgImage != null) {
        backgroundImage.setImageURI(thumbnailBgImage);
      }

      Uri thumbnailAvatar = CommonUtils.buildThumbnailUri(entity.author.avatarUrl,
          avatarImage.getLayoutParams().width, avatarImage.getLayoutParams().height);
      if (thumbnailAvatar != null) {
        avatarImage.setImageURI(thumbnailAvatar);
      }
      AuthorPagerAdapter adapter = new AuthorPagerAdapter(this, itemView.getContext(), entity.author);
      pager.setAdapter(adapter);
      // Once the pager is past the first page, it asks its parents not to intercept the touch,
      // which keeps horizontal swipes inside the pager. Returning false leaves normal pager
      // handling in place.
      pager.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          if (pager.getCurrentItem() > 0) {
            pager.requestDisallowInterceptTouchEvent(true);
          }
          return false;
        }
      });
      // The indicator shows two dots only when an introduction exists, which matches the adapter's
      // page count of two.
      if (TextUtils.isEmpty(entity.author.introduction)) {
        indicator.setVisibility(View.GONE);
      } else {
        indicator.setVisibility(View.VISIBLE);
        indicator.setCount(2);
      }
      // The previous listener is removed first so a recycled holder does not pile up listeners
      // that all move the indicator.
      if (pageChangeListener != null) {
        pager.removeOnPageChangeListener(pageChangeListener);
      }
      pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int i) {
          if (i > 0) {
            indicator.moveToRight();
          } else {
            indicator.moveToLeft();
          }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
      };
      pager.addOnPageChangeListener(pageChangeListener);
    }
  }
}
