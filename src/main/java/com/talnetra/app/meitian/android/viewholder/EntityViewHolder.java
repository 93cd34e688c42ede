/*
 * Binds an article row: thumbnail, an optional badge image taken from the entity's mark, title,
 * author name and read count. A search-highlighted title takes priority. Otherwise the title may
 * be prefixed with a recommendation reason, and it is greyed when the read cache says the entity
 * was read.
 */
package com.talnetra.app.meitian.android.viewholder;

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
import com.talnetra.app.meitian.android.util.CommonUtils;

public final class EntityViewHolder extends RecyclerView.ViewHolder {

    public final SimpleDraweeView thumbnail;
    public final SimpleDraweeView specialTag;
    public final TextView title;
    public final TextView author;
    public final TextView readNumber;

    public EntityViewHolder(View itemView) {
        super(itemView);

        thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.nmv_image);
        specialTag = (SimpleDraweeView) itemView.findViewById(R.id.nmv_special_tag);
        title = (TextView) itemView.findViewById(R.id.txv_title);
        author = (TextView) itemView.findViewById(R.id.txv_author);
        readNumber= (TextView) itemView.findViewById(R.id.txv_read_number);
    }

    public void bind(Entity entity) {
        if (entity != null) {

            Uri imageUri = entity.getThumbnailImage(thumbnail.getLayoutParams().width,
                    thumbnail.getLayoutParams().height);
            CommonUtils.setDraweeImage(thumbnail, imageUri);

            // The badge is hidden when mark is null or empty; otherwise it is loaded from mark
            // parsed as a URI. Both branches set visibility because holders are recycled.
            if (!TextUtils.isEmpty(entity.mark)) {
                specialTag.setVisibility(View.VISIBLE);
                Uri specialUri = Uri.parse(entity.mark);
                if (specialUri != null) {
                    specialTag.setImageURI(specialUri);
                }
            } else {
                specialTag.setVisibility(View.GONE);
            }

            SpannableString search = entity.getHighlightedTitle();
            // Highlighted titles always use the normal title color, so read state is not shown for
            // search results.
            if (search != null) {
                title.setText(search);
                title.setTextColor(itemView.getResources().getColor(R.color.title_color));
            } else {
                String htmlTitle;
                // The prefix is added only when the entity has context and the user setting allows
                // it, giving text like "reason | title".
                if (entity.context != null && UserSettings.getInstance().isRecommendReason()) {
                    htmlTitle = CommonUtils.getRecommendReason(entity.context) + " | " + entity.getTitle();
                    title.setText(htmlTitle);
                } else {
                    htmlTitle = entity.getTitle();
                    title.setText(htmlTitle);
                }
                // Read entries use the info color and unread ones the title color. Both cases are
                // set so a recycled row does not keep the wrong color.
                if (ReadRecordCache.getInstance().isRead(entity)) {
                    title.setTextColor(itemView.getResources().getColor(R.color.info_color));
                } else {
                    title.setTextColor(itemView.getResources().getColor(R.color.title_color));
                }
            }

            author.setText(entity.getAuthorName());

            // Missing stats are replaced on the entity so readNum can be read.
            if (entity.stats == null) {
                entity.stats = new Stats();
            }
            // A zero count shows blank text rather than 0.
            if (entity.stats.readNum == 0) {
                readNumber.setText("");
            } else {
                readNumber.setText(CommonUtils.getFormattedString(R.string.article_read_num, entity.stats.readNum));
            }
        }
    }
}
