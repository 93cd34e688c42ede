/*
 * Feeds the recommend grid owned by RecommendHolder. Positions before entities.size() are album
 * cells. One extra last position, present only once holder.adInfo is set, is an ad banner. View
 * types 0 and 1 mark these two kinds. Clicks open the entity page or hand the ad to the MMU SDK.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alimama.mobile.sdk.config.ClickOptions;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.landingpage.EntityActivity;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  final RecommendHolder holder;
  public RecommendAdapter(RecommendHolder holder) {
    super();
    this.holder = holder;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
    RecyclerView.ViewHolder viewHolder = null;
    if (viewType == 0) {
      viewHolder = new AlbumItemHolder(inflater.inflate(R.layout.album_recommend_item_in_grid, parent, false));
    } else if (viewType == 1) {
      // The ad view is built in code. Its width is screen width minus 24 dp, matching the 12 dp
      // side insets from RecommendHolder's decoration, and its height is width / 2.86. For
      // example, 1080 px at density 3 gives 1008 by 352.
      SimpleDraweeView adView = new SimpleDraweeView(holder.itemView.getContext());
      GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(holder.itemView.getResources())
          .setFadeDuration(300)
          .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
          .build();
      adView.setHierarchy(hierarchy);
      adView.setAspectRatio(2.86f);
      ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(CommonUtils.getScreenWidth() - CommonUtils.dpToPx(24),
          (int) ((CommonUtils.getScreenWidth() - CommonUtils.dpToPx(24)) / 2.86f));
      adView.setLayoutParams(lp);
      // The ad image is set once, at creation, from adInfo's img_url, so adInfo must be non-null
      // whenever view type 1 is created.
      adView.setImageURI(Uri.parse(holder.adInfo.getContentValue("img_url")));
      viewHolder = new AdHolder(this, adView);
    }

    return viewHolder;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
    // Album positions pass the entity and its grid position to EntityActivity, with
    // album_recommend as the source tag.
    if (position < holder.entities.size()) {
      AlbumItemHolder realHolder = (AlbumItemHolder) viewHolder;
      final Entity entity = holder.entities.get(position);
      realHolder.bind(entity);
      realHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          EntityActivity.start((Activity) holder.itemView.getContext(), entity, "album_recommend", position);
        }
      });
    } else {
      // The ad position only needs a click handler, because its image was already set in
      // onCreateViewHolder.
      viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MeiTianApplication.getInstance().getMMUSDK().attach(new ClickOptions((Activity) holder.itemView.getContext(), holder.adInfo));
        }
      });
    }
  }

  @Override
  public int getItemViewType(int position) {
    if (position < holder.entities.size()) {
      return 0;
    } else {
      return 1;
    }
  }

  @Override
  public int getItemCount() {
    // The count grows by one once the ad loads, and RecommendHolder calls notifyDataSetChanged at
    // that point.
    if (holder.adInfo == null) {
      return holder.entities.size();
    } else {
      return holder.entities.size() + 1;
    }
  }
}
