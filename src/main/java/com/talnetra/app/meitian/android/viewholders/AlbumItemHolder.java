/*
 * Binds an album entity into a square grid cell that shows a thumbnail image and a title.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.CommonUtils;

/**
 * Entities, ie album holder for recommend page/List<Entity>.
 */
public final class AlbumItemHolder extends RecyclerView.ViewHolder {
  public final SimpleDraweeView image;
  public final TextView title;

  public AlbumItemHolder(View view) {
    super(view);
    image = (SimpleDraweeView) view.findViewById(R.id.nmv_image);
    title = (TextView) view.findViewById(R.id.txv_title);
  }

  /**
   * A null entity leaves the cell untouched. The cell is square at half the screen width, so 1080
   * px gives 540 by 540. The first image of the full album is tried first and
   * entity.getThumbnailImage is the fallback. If both yield null, setImageURI is not called and
   * the view keeps its current image.
   */
  public void bind(Entity entity) {
    if (entity != null) {
      int itemWidth = CommonUtils.getScreenWidth() / 2;
      int itemHeight = itemWidth;
      Uri thumbnail = null;
      if (entity.fullAlbum != null && entity.fullAlbum.imageList != null && !entity.fullAlbum.imageList.isEmpty()) {
        thumbnail = CommonUtils.buildThumbnailUri(entity.fullAlbum.imageList.get(0).url, itemWidth, itemHeight);
      }
      if (thumbnail == null) {
        thumbnail = entity.getThumbnailImage(itemWidth, itemHeight);
      }
      if (thumbnail != null) {
        image.setImageURI(thumbnail);
      }
      title.setText(entity.getTitle());
    }
  }
}
