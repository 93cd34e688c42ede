/*
 * Fills an article row with a thumbnail, an optional tag image taken from the entity's mark, a
 * title, the author name and a read count. The title's text and color depend on three things:
 * whether a highlighted title exists, the recommend-reason setting, and whether ReadRecordCache
 * reports the entity as read.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.ReadRecordCache;
import com.talnetra.app.meitian.android.application.UserSettings;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.utils.CommonUtils;

/**
 * view holder for an article entity.
 */
public final class ArticleHolder2 extends RecyclerView.ViewHolder {
  public final SimpleDraweeView image;
  public final TextView titleView;
  public final TextView authorView;
  public final TextView readNumberView;
  public final SimpleDraweeView specialTagImage;

  public ArticleHolder2(View view) {
    super(view);
    image = (SimpleDraweeView) view.findViewById(R.id.nmv_image);
    specialTagImage = (SimpleDraweeView) view.findViewById(R.id.nmv_special_tag);
    titleView = (TextView) view.findViewById(R.id.txv_title);
    authorView = (TextView) view.findViewById(R.id.txv_author);
    readNumberView = (TextView) view.findViewById(R.id.txv_read_number);
  }

  /**
   * bind data to holder.
   */
  public void bind(Entity entity) {
    if (entity != null) {
      // The thumbnail is requested at the image view's layout-param size, so the layout must give
      // that view concrete dimensions.
      Uri thumbnail = entity.getThumbnailImage(image.getLayoutParams().width, image.getLayoutParams().height);
      if (thumbnail != null) {
        image.setImageURI(thumbnail);
      }

      // The mark string is parsed as an image URI. Without a mark, the tag view is removed from
      // layout with GONE.
      if (!TextUtils.isEmpty(entity.mark)) {
        specialTagImage.setVisibility(View.VISIBLE);
        Uri uri = Uri.parse(entity.mark);
        if (uri != null) {
          specialTagImage.setImageURI(uri);
        }
      } else {
        specialTagImage.setVisibility(View.GONE);
      }

      // A highlighted title is used as is. The read color applies only to plain titles.
      SpannableString highlightedTitle = entity.getHighlightedTitle();
      // The color is set explicitly because a recycled holder may still carry the read color from
      // an earlier item.
      if (highlightedTitle != null) {
        titleView.setText(highlightedTitle);
        titleView.setTextColor(itemView.getResources().getColor(R.color.title_color));
      } else {
        // With context shown in settings, the title is prefixed by the recommend-reason label,
        // joined with " | ".
        if (entity.context != null && UserSettings.getInstance().isRecommendReason()) {
          String titleText = CommonUtils.getRecInfoLabel(entity.context);
          titleText += (" | ");
          titleText += entity.getTitle();
          titleView.setText(titleText);
        } else {
          titleView.setText(entity.getTitle());
        }

        // Read titles are dimmed to info_color. The else branch restores title_color on recycled
        // views.
        if (ReadRecordCache.getInstance().isRead(entity)) {
          titleView.setTextColor(itemView.getResources().getColor(R.color.info_color));
        } else {
          titleView.setTextColor(itemView.getResources().getColor(R.color.title_color));
        }
      }
      authorView.setText(entity.getAuthorName());
      // Assigning an empty Stats writes back into the entity, so later readers of this entity see
      // non-null stats.
      if (entity.stats == null) {
        entity.stats = new Stats();
      }
      // A zero count shows an empty string rather than a formatted zero.
      if (entity.stats.readNum == 0) {
        readNumberView.setText("");
      } else {
        readNumberView.setText(CommonUtils.getFormattedString(R.string.article_read_num, entity.stats.readNum));
      }
    }
  }

}
