/*
 * Binds one channel row: thumbnail, title (highlighted version preferred), summary, a favorite
 * count in thousands, and a book button whose label and color depend on whether ChannelManager
 * already holds the channel. Taps on the button go to the BookListener set through setListener.
 * The listener is read at click time, so it may be set before or after bind.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.home.ChannelManager;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.utils.CommonUtils;

/**
 * Use this if you want click to book
 */
public final class BookableChannelViewHolder extends RecyclerView.ViewHolder {

    public final SimpleDraweeView image;
    public final TextView channelName;
    public final TextView channelDesc;
    public final TextView bookNumber;
    public final TextView bookButton;

    /**
     * Package-visible and may be null, in which case button taps are ignored.
     */
    BookListener listener;

    public BookableChannelViewHolder(View itemView) {
        super(itemView);

        image = (SimpleDraweeView) itemView.findViewById(R.id.nmv_image);
        channelName = (TextView) itemView.findViewById(R.id.txv_channel_name);
        bookButton = (TextView) itemView.findViewById(R.id.btn_book);
        bookNumber = (TextView) itemView.findViewById(R.id.txv_book_number);
        channelDesc = (TextView) itemView.findViewById(R.id.txv_channel_desc);
    }

    /**
     * Does nothing for a null entity, leaving whatever the recycled views last showed.
     */
    public void bind(final Entity entity) {
        if(entity != null) {
            // The thumbnail is requested at the image view's layout-param size, so the layout must
            // give that view fixed dimensions.
            Uri uri = entity.getThumbnailImage(image.getLayoutParams().width, image.getLayoutParams().height);
            if(uri != null) {
                image.setImageURI(uri);
            }

            SpannableString highlightedTitle = entity.getHighlightedTitle();
            if(highlightedTitle != null) {
                channelName.setText(highlightedTitle);
            } else {
                channelName.setText(entity.getTitle());
            }
            channelDesc.setText(entity.getSummary());

            // A missing stats object is replaced on the entity itself, so later readers of this
            // entity get a Stats instead of null.
            if(entity.stats == null) {
                entity.stats = new Stats();
            }

            String bookNum;
            // Integer division truncates: 2500 gives "2k+", while 999 and below show "1k+".
            if(entity.stats.favoriteNum < 1000) {
                bookNum = "1k+";
            } else {
                bookNum = entity.stats.favoriteNum/1000 + "k+";
            }
            bookNumber.setText(CommonUtils.getFormattedString(R.string.channel_book_num, bookNum));

            // Membership is checked on each bind, so rebinding after a booking refreshes the label
            // and color.
            if(ChannelManager.getInstance().containsChannel(entity)) {
                bookButton.setText(R.string.booked);
                bookButton.setTextColor(itemView.getResources().getColor(R.color.info_color));
            } else {
                bookButton.setText(R.string.book);
                bookButton.setTextColor(itemView.getResources().getColor(R.color.main_color));
            }

            // A new click listener is attached on each bind, so a tap always reports the entity
            // bound last.
            bookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onBook(entity);
                    }
                }
            });
        }
    }

    public void setListener(BookListener listener) {
        this.listener = listener;
    }
}
