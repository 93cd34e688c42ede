/*
 * Fills a row with an entity's thumbnail and summary text, as the article row does but without the
 * author or read count.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.CommonUtils;

public final class SummaryViewHolder extends RecyclerView.ViewHolder {

    public final SimpleDraweeView thumbnail;

    public final TextView summaryText;

    public SummaryViewHolder(View view) {
        super(view);

        this.thumbnail = (SimpleDraweeView) view.findViewById(R.id.nmv_image);
        this.summaryText = (TextView) view.findViewById(R.id.txv_summary);
    }

    public void bind(Entity entity) {

        if (entity == null) {
            return;
        }

        // A null entity has already returned above, leaving the previous binding. The height is
        // the screen width divided by 1.78 and truncated, and the image changes only when a URI
        // comes back.
        int width = CommonUtils.getScreenWidth();
        Uri image = entity.getThumbnailImage(width, (int) (width / 1.78f));
        if (image != null) {
            thumbnail.setImageURI(image);
        }

        summaryText.setText(entity.getSummary());
    }
}
