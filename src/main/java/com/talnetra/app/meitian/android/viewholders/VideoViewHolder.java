/*
 * Shows a video card: the cover image, the title in its read or unread colour, the author, the
 * read count, and an inline player started from the play button. bind stores the entity so that
 * startPlayer can ask VideoPlayerManager for a player for it and attach that player to
 * videoContainer. releaseSession gives the player back and clears the field. The container is
 * sized to the screen width at a 1.78:1 ratio. Detaching the container from the window calls
 * releaseSession, so a row that scrolls off or is recycled stops holding its player.
 */
package com.talnetra.app.meitian.android.viewholders;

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
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.player.VideoPlayer;
import com.talnetra.app.meitian.android.player.VideoPlayerManager;

public final class VideoViewHolder extends RecyclerView.ViewHolder {
    public final SimpleDraweeView coverView;
    public final TextView titleView;
    public final TextView authorView;
    public final TextView readNumView;
    /**
     * The last bound entity, read by startPlayer. It is null until the first bind.
     */
    private Entity entity;
    public final FrameLayout videoContainer;
    public final ImageView playButton;
    public final ImageView indicatorView;
    /**
     * The current player. It is null until startPlayer runs and is set back to null by
     * releaseSession.
     */
    private VideoPlayer playerSession;

    public VideoViewHolder(View itemView) {
        super(itemView);
        coverView = (SimpleDraweeView) itemView.findViewById(R.id.nmv_image);
        titleView = (TextView) itemView.findViewById(R.id.txv_title);
        authorView = (TextView) itemView.findViewById(R.id.txv_author);
        readNumView = (TextView) itemView.findViewById(R.id.txv_read_number);
        videoContainer = (FrameLayout) itemView.findViewById(R.id.container_video);
        playButton = (ImageView) itemView.findViewById(R.id.btn_play);
        indicatorView = (ImageView) itemView.findViewById(R.id.imv_indicator);
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        params.width = CommonUtils.getScreenWidth();
        // A 1080 px wide screen gives (int)(1080 / 1.78) = 606 px of height.
        params.height = (int) (params.width / 1.78f);
        videoContainer.setLayoutParams(params);
        videoContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                releaseSession();
            }
        });
    }

    public void bind(Entity entity) {
        if (entity == null) return;
        this.entity = entity;
        int screenWidth = CommonUtils.getScreenWidth();
        // This uses the same 1.78 ratio as the container, so the requested cover matches it, for
        // example 1080 × 606.
        int imageHeight = (int) (screenWidth / 1.78);
        Uri imageUri = entity.getThumbnailImage(screenWidth, imageHeight);
        if (imageUri != null) {
            coverView.setImageURI(imageUri);
        } else {
            coverView.setImageURI((Uri) null);
        }
        // The read colour applies only to the plain title. A highlighted title is set as given.
        SpannableString highlightTitle = entity.getHighlightedTitle();
        if (highlightTitle != null) {
            titleView.setText(highlightTitle);
            titleView.setTextColor(itemView.getResources().getColor(R.color.title_color));
        } else {
            titleView.setText(entity.getTitle());
            if (ReadRecordCache.getInstance().isRead(entity)) {
                titleView.setTextColor(itemView.getResources().getColor(R.color.info_color));
            } else {
                titleView.setTextColor(itemView.getResources().getColor(R.color.title_color));
            }
        }
        authorView.setText(entity.getAuthorName());
        // Missing stats is replaced with a new Stats on the entity itself, so the read-count check
        // below can read readNum.
        if (entity.stats == null) entity.stats = new Stats();
        // A count of zero shows empty text instead of "0".
        if (entity.stats.readNum == 0) {
            readNumView.setText("");
        } else {
            readNumView.setText(CommonUtils.getFormattedString(R.string.article_read_num, entity.stats.readNum));
        }
        // The listener is replaced on each bind, and it plays whatever entity is stored at tap
        // time.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayer();
            }
        });
    }

    /**
     * This is called from the detach listener whether or not a player was ever started, so
     * playerSession may still be null here.
     */
    final void releaseSession() {
        VideoPlayerManager.getInstance().releasePlayer(playerSession);
        playerSession = null;
    }

    final void startPlayer() {
        // The false argument is passed as given. After the player is attached to the container,
        // seekTo(0L) starts it from the beginning.
        playerSession = VideoPlayerManager.getInstance().createPlayer(itemView.getContext(), entity, false);
        playerSession.attachTo(videoContainer);
        playerSession.seekTo(0L);
    }
}
