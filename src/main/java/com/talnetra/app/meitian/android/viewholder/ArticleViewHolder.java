/*
 * Fills one article row with its thumbnail, author name, read count and summary. The constructor
 * looks up the child views once, and bind copies an entity's fields into them each time the
 * recycled row is given a new entity.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.util.CommonUtils;

public final class ArticleViewHolder extends RecyclerView.ViewHolder {

    public final SimpleDraweeView thumbnail;

    public final TextView authorText;

    public final TextView readNumText;

    public final TextView summaryText;

    public final ImageView indicatorView;

    public ArticleViewHolder(View view) {
        super(view);

        this.thumbnail = (SimpleDraweeView) view.findViewById(R.id.nmv_image);
        this.authorText = (TextView) view.findViewById(R.id.txv_author);
        this.readNumText = (TextView) view.findViewById(R.id.txv_read_number);
        this.summaryText = (TextView) view.findViewById(R.id.txv_summary);
        this.indicatorView = (ImageView) view.findViewById(R.id.imv_indicator);
    }

    /**
     * A null entity returns at once, so the views keep whatever values their last binding set.
     */
    public void bind(Entity entity) {

        if (entity == null) {
            return;
        }

        int width = CommonUtils.getScreenWidth();
        // The requested height is the screen width divided by 1.78 and truncated: a 1080-pixel
        // screen asks for 1080 / 1.78 ≈ 606.7, so 606. When no URI comes back, the previous image
        // stays.
        Uri image = entity.getThumbnailImage(width, (int) (width / 1.78f));
        if (image != null) {
            thumbnail.setImageURI(image);
        }

        authorText.setText(entity.getAuthorName());

        // A missing stats object is created on the entity itself, so later reads of entity.stats
        // see a zero read count rather than null.
        if (entity.stats == null) {
            entity.stats = new Stats();
        }
        // A zero count shows an empty label; any other count is formatted through the
        // article_read_num string resource.
        if (entity.stats.readNum == 0) {
            readNumText.setText("");
        } else {
            readNumText.setText(
                    CommonUtils.getFormattedString(R.string.article_read_num, entity.stats.readNum));
        }

        summaryText.setText(entity.getSummary());
    }
}
