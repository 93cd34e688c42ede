/*
 * Hosts a nested two-column grid of recommended entities and, once an ad arrives, a full-width ad
 * row after them. The entity list, the ad info and the recycler view live here and are read by
 * RecommendAdapter, the span lookup and the item decoration. The constructor wires up the grid and
 * then starts the ad request. On success, the request's callback stores the ad and refreshes the
 * adapter.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alimama.config.MMUAdInfo;
import com.alimama.config.MMUError;
import com.alimama.mobile.sdk.config.LoopImageProperties;
import com.alimama.mobile.sdk.config.MMULoopImageListener;
import com.alimama.mobile.sdk.config.MmuProperties;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.MeiTianApplication;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.CommonUtils;

import java.util.List;

/**
 * recommend adapter holder
 */
public final class RecommendHolder extends RecyclerView.ViewHolder {
  final List<Entity> entities;
  final RecyclerView recyclerView;
  private final GridLayoutManager layoutManager;
  MMUAdInfo adInfo;

  /**
   * Even positions are the left column, with 12 dp on the outer side and 5 dp on the inner side.
   * Odd positions are the right column, mirrored. The ad row gets 12 dp on both sides and 30 dp
   * above. The parity rule works because every entity cell spans one of the two columns, starting
   * at position 0.
   */
  public RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      int itemPosition = parent.getChildAdapterPosition(view);
      if (itemPosition < entities.size()) {
        boolean isLeftGrid = (itemPosition % 2 == 0);
        if (isLeftGrid) {
          outRect.set(CommonUtils.dpToPx(12), CommonUtils.dpToPx(5),
              CommonUtils.dpToPx(5), CommonUtils.dpToPx(5));
        } else {
          outRect.set(CommonUtils.dpToPx(5), CommonUtils.dpToPx(5),
              CommonUtils.dpToPx(12), CommonUtils.dpToPx(5));
        }
      } else if (adInfo != null) {
        outRect.set(CommonUtils.dpToPx(12), CommonUtils.dpToPx(30),
            CommonUtils.dpToPx(12), 0);
      }
    }
  };

  public RecommendHolder(View view, List<Entity> entities) {
    super(view);
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_recommend);
    this.entities = entities;
    layoutManager = new GridLayoutManager(view.getContext(), 2);
    layoutManager.setSpanSizeLookup(spanSizeLookup);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(new RecommendAdapter(this));
    recyclerView.addItemDecoration(itemDecoration);
    // loadAd runs last so the adapter already exists when the success callback refreshes it.
    loadAd();
  }

  private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
    @Override
    public int getSpanSize(int position) {
      // Entity cells take one of the two spans, and the ad row takes both.
      if (position < entities.size()) {
        return 1;
      }
      if (adInfo != null) {
        return 2;
      }
      return 0;
    }
  };

  private void loadAd() {
    LoopImageProperties loopImageProperties = new LoopImageProperties(
        (Activity) RecommendHolder.this.itemView.getContext(), "53224247");
    loopImageProperties.setAcct(MmuProperties.ACCT.DATA);
    loopImageProperties.setMmuLoopImageListener(new MMULoopImageListener() {
      @Override
      public void onLoadImageSuccess(MMUAdInfo mmuAdInfo) {
        adInfo = mmuAdInfo;
        recyclerView.getAdapter().notifyDataSetChanged();
      }

      @Override
      public void onLoadImageError(MMUError mmuError) {
      }
    });
    MeiTianApplication.getInstance().getMMUSDK().attach(loopImageProperties);
  }
}
