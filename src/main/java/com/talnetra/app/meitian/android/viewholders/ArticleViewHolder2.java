/*
 * Binds an Entity into an article row: a cover image sized to the screen width, the author name,
 * the read count and the summary. Views are looked up once in the constructor, and bind fills them
 * in. A null entity leaves the row's earlier content in place.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.utils.CommonUtils;

/**
 * 文章样式ViewHolder
 */
public final class ArticleViewHolder2 extends RecyclerView.ViewHolder {
  public final SimpleDraweeView coverImage;
  public final TextView authorView;
  public final TextView readNumView;
  public final TextView summaryView;
  public final ImageView indicatorView;

  public ArticleViewHolder2(View v) {
    super(v);
    coverImage = (SimpleDraweeView) v.findViewById(R.id.nmv_image);
    authorView = (TextView) v.findViewById(R.id.txv_author);
    readNumView = (TextView) v.findViewById(R.id.txv_read_number);
    summaryView = (TextView) v.findViewById(R.id.txv_summary);
    indicatorView = (ImageView) v.findViewById(R.id.imv_indicator);
  }
  
  public void bind(Entity entity) {
    if (entity != null) {
      Uri imageUri;
      
      int imageWidth = CommonUtils.getScreenWidth();
      // The height keeps a 1.78:1 ratio; a 1080 px screen width gives 1080 / 1.78 ≈ 606.7, which
      // is truncated to 606.
      int imageHeight = (int) (imageWidth/1.78f);
      imageUri = entity.getThumbnailImage(imageWidth, imageHeight);
      if (imageUri != null) {
        coverImage.setImageURI(imageUri);
      } else {
        // An explicit null clears an image left by the entity bound before to this recycled
        // holder.
        coverImage.setImageURI((Uri) null);
      }
      
      authorView.setText(entity.getAuthorName());

      // Missing stats are replaced by a new Stats stored on the entity itself, so the read check
      // below cannot hit null; this changes the bound model.
      if (entity.stats == null) {
        entity.stats = new Stats();
      }

      // A read count of zero shows empty text rather than a formatted zero.
      if (entity.stats.readNum == 0) {
        readNumView.setText("");
      } else {
        readNumView.setText(CommonUtils.getFormattedString(R.string.article_read_num, entity.stats.readNum));
      }

      summaryView.setText(entity.getSummary());
    }
  }
}
