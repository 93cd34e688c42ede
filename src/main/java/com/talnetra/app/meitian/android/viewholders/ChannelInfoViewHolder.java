/*
 * Binds a channel header: a full-width, 158dp-tall background image built from the channel's
 * background, a thumbnail, the title and summary, and the favorite count in thousands. Everything
 * is skipped when the entity carries no channel.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public final class ChannelInfoViewHolder extends RecyclerView.ViewHolder {

    private final SimpleDraweeView background;
    private final SimpleDraweeView thumbnail;
    private final TextView channelName;
    private final TextView channelDesc;
    private final TextView bookNumber;

    public ChannelInfoViewHolder(View itemView) {
        super(itemView);
        background = (SimpleDraweeView) itemView.findViewById(R.id.nmv_bg_image);
        thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.nmv_thumb_image);
        channelName = (TextView) itemView.findViewById(R.id.txv_channel_name);
        channelDesc = (TextView) itemView.findViewById(R.id.txv_channel_desc);
        bookNumber = (TextView) itemView.findViewById(R.id.txv_book_number);
    }

    /**
     * The entity itself must be non-null; only its channel field is checked.
     */
    public void bind(Entity entity) {
        if(entity.channel != null) {
            int width = CommonUtils.getScreenWidth();
            int height = CommonUtils.dpToPx(158.0f);
            // The background is requested at the full screen width and 158dp tall, regardless of
            // the view's own layout params.
            Uri uri = CommonUtils.buildThumbnailUri(entity.channel.background, width, height);
            if(uri != null) {
                background.setImageURI(uri);
            }

            // The same variable is reused for the thumbnail, which is sized from the thumbnail
            // view's layout params.
            uri = entity.getThumbnailImage(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
            if(uri != null) {
                thumbnail.setImageURI(uri);
            }

            channelName.setText(entity.getTitle());
            channelDesc.setText(entity.getSummary());

            // Created on the entity so that the count below can read favoriteNum.
            if(entity.stats == null) {
                entity.stats = new Stats();
            }

            String bookNum;
            // Same rounding as the bookable channel row: 4200 shows "4k+", and anything under 1000
            // shows "1k+".
            if(entity.stats.favoriteNum < 1000) {
                bookNum = "1k+";
            } else {
                bookNum = entity.stats.favoriteNum/1000 + "k+";
            }
            bookNumber.setText(CommonUtils.getFormattedString(R.string.channel_book_num, bookNum));
        }

    }

}
