/*
 * Shows a video article in a list row: a cover image, a title coloured by read state, the author
 * and the read count, with a video container sized once in the constructor. bindEntity remembers
 * the entity and wires the play button. A tap calls startVideo, which gets a player for that
 * entity from the shared player manager and attaches it to the container. When the container
 * detaches from its window, releaseVideo hands the player back and forgets it.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.ReadRecordCache;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.player.VideoPlayer;
import com.talnetra.app.meitian.android.player.VideoPlayerManager;
import com.talnetra.app.meitian.android.util.CommonUtils;

public final class VideoArticleViewHolder extends RecyclerView.ViewHolder {
    public final SimpleDraweeView coverImage;
    public final TextView titleView;
    public final TextView authorView;
    public final TextView readNumView;
    public final FrameLayout videoContainer;
    public final ImageView playButton;
    public final ImageView indicatorView;

    private VideoPlayer videoPlayer;
    private Entity entity;

    public VideoArticleViewHolder(final View itemView) {
        super(itemView);
        coverImage = (SimpleDraweeView) itemView.findViewById(R.id.nmv_image);
        titleView = (TextView) itemView.findViewById(R.id.txv_title);
        authorView = (TextView) itemView.findViewById(R.id.txv_author);
        readNumView = (TextView) itemView.findViewById(R.id.txv_read_number);
        videoContainer = (FrameLayout) itemView.findViewById(R.id.container_video);
        playButton = (ImageView) itemView.findViewById(R.id.btn_play);
        indicatorView = (ImageView) itemView.findViewById(R.id.imv_indicator);

        ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
        layoutParams.width = CommonUtils.getScreenWidth();
        // Height is the screen width divided by 1.78, so 1080 pixels wide gives 606 pixels tall.
        layoutParams.height = (int) (layoutParams.width / 1.78f);
        videoContainer.setLayoutParams(layoutParams);

        videoContainer.addOnAttachStateChangeListener(new VideoAttachListener(this));
    }

    public void bindEntity(Entity entity) {
        if (entity != null) {
            this.entity = entity;
            int defaultWH = CommonUtils.getScreenWidth();
            // The cover is requested at the same ratio, computed in double here, so a 1080-pixel
            // screen asks for 1080 by 606.
            Uri coverUri = entity.getThumbnailImage(defaultWH, (int) (defaultWH / 1.78));
            CommonUtils.setDraweeImage(coverImage, coverUri);

            // A highlighted title is used as is and keeps the view's current colour; only a plain
            // title is recoloured by read state.
            SpannableString highLightText = entity.getHighlightedTitle();
            if (highLightText != null) {
                titleView.setText(highLightText);
            } else {
                titleView.setText(entity.getTitle());
                if (ReadRecordCache.getInstance().isRead(entity)) {
                    titleView.setTextColor(itemView.getResources().getColor(R.color.info_color));
                } else {
                    titleView.setTextColor(itemView.getResources().getColor(R.color.title_color));
                }
            }

            authorView.setText(entity.getAuthorName());

            if (entity.stats == null) {
                // A missing stats object is created on the entity itself, not just for this bind.
                entity.stats = new Stats();
            }
            // A read count of zero shows an empty label instead of a formatted count.
            if (entity.stats.readNum == 0) {
                readNumView.setText("");
            } else {
                readNumView.setText(CommonUtils.getFormattedString(R.string.article_read_num,
                        entity.stats.readNum));
            }

            playButton.setOnClickListener(new PlayClickListener(this));
        }
    }

    final void releaseVideo() {
        // Hands the current player back to the manager, which may be null if playback never
        // started, then clears the field.
        VideoPlayerManager.getInstance().releasePlayer(videoPlayer);
        videoPlayer = null;
    }

    final void startVideo() {
        // Uses the entity from the latest bind and plays from the start of the video.
        videoPlayer = VideoPlayerManager.getInstance().createPlayer(itemView
                .getContext(), entity, false);
        videoPlayer.attachTo(videoContainer);
        videoPlayer.seekTo(0);
    }
}
