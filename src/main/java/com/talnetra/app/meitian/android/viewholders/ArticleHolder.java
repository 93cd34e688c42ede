/*
 * Caches the views of one article row and fills them from an Entity in bind. The cover image is
 * sized from the screen height, and the title's text and color depend on highlighting and read
 * state. bind also sets the read count and the author name. Every text and color is set on each
 * call, so a recycled holder can be bound again.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.ReadRecordCache;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public final class ArticleHolder extends RecyclerView.ViewHolder {
    public final SimpleDraweeView cover;
    public final TextView titleText;
    public final TextView authorText;
    public final TextView readNumText;

    public final ImageView indicatorImage;

    public ArticleHolder(View itemView) {
        super(itemView);

        cover = (SimpleDraweeView) itemView.findViewById(R.id.nmv_image);
        titleText = (TextView) itemView.findViewById(R.id.txv_title);
        readNumText = (TextView) itemView.findViewById(R.id.txv_read_number);
        authorText = (TextView) itemView.findViewById(R.id.txv_author);
        indicatorImage = (ImageView) itemView.findViewById(R.id.imv_indicator);
    }

    public void bind(final Entity entity) {
        // 封面图片
        int screenHeight = CommonUtils.getScreenHeight();
        // The requested height is the screen height divided by 1.78. For a screen height of 1920
        // that gives 1078, and both numbers go to getThumbnailImage.
        int height = (int) (screenHeight / 1.78F);
        Uri coverImgUrl = entity.getThumbnailImage(screenHeight, height);

        if (coverImgUrl != null) {
            cover.setImageURI(coverImgUrl);
        }

        // 标题
        SpannableString title = entity.getHighlightedTitle();

        // The read color is used only for plain titles.
        if (title != null) {
            // A highlighted title keeps the normal title color whatever the read state.
            titleText.setText(title);
            titleText.setTextColor(itemView.getResources().getColor(R.color.title_color));
        } else {
            titleText.setText(entity.getTitle());

            // A plain title gets the info color when ReadRecordCache reports the entity as read.
            if (ReadRecordCache.getInstance().isRead(entity)) {
                titleText.setTextColor(itemView.getResources().getColor(R.color.info_color));
            } else {
                titleText.setTextColor(itemView.getResources().getColor(R.color.title_color));
            }
        }

        //阅读数
        if (entity.stats == null) {
            // A missing Stats is replaced in the entity itself, so later reads of entity.stats get
            // a non-null object.
            entity.stats = new Stats();
        }
        // A zero count shows an empty label rather than a formatted zero.
        if (entity.stats.readNum == 0) {
            readNumText.setText("");
        } else {
            String num = CommonUtils.getFormattedString(R.string.article_read_num, entity.stats.readNum);
            readNumText.setText(num);
        }

        authorText.setText(entity.getAuthorName());
    }
}
