/*
 * Binds one comment: author avatar and name, a pin icon for top comments, relative publish time,
 * text, up to three image thumbnails that open a full-screen slide view, and the quoted comment it
 * replies to. Because holders are reused, every view is set or hidden on each bind. The bottom
 * divider is re-anchored below whichever block is shown last. Reply taps go to the
 * ReplyClickListener passed into bind.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.landingpage.ImageSlideActivity;
import com.talnetra.app.meitian.android.models.datamodels.CommentImage;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.FullComment;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    public final SimpleDraweeView avatar;
    public final TextView userName;
    public final TextView commentTime;
    public final ImageView replyIcon;
    public final ImageView topIcon;
    public final TextView content;
    public final LinearLayout imageContainer; // at most three images
    public final TextView repliedContent;
    public final View divider;

    public CommentViewHolder(View itemView) {
        super(itemView);
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.user_avatar);
        userName = (TextView) itemView.findViewById(R.id.user_name);
        commentTime = (TextView) itemView.findViewById(R.id.comment_time);
        replyIcon = (ImageView) itemView.findViewById(R.id.icon_reply);
        topIcon = (ImageView) itemView.findViewById(R.id.icon_make_top);
        content = (TextView) itemView.findViewById(R.id.comment_content);
        imageContainer = (LinearLayout) itemView.findViewById(R.id.container_image);
        repliedContent = (TextView) itemView.findViewById(R.id.replied_comment_content);
        divider = itemView.findViewById(R.id.bottom_divider);
    }

    /**
     * Requires entity.fullComment and its comment to be non-null; only the user and the replied
     * comment may be missing.
     */
    public void bind(final Entity entity, final ReplyClickListener listener) {
        User user = entity.fullComment.user;
        Uri uri = null;
        if(user != null) {
            uri = user.getDisplayAvatar(avatar.getLayoutParams().width, avatar.getLayoutParams().height);
        }
        // A null URI is set explicitly so that a recycled holder does not keep the previous
        // author's avatar.
        if(uri != null) {
            avatar.setImageURI(uri);
        } else {
            avatar.setImageURI((Uri) null);
        }
        // Hidden first, then shown only for a top comment that has an author, so a comment without
        // a user never shows the pin.
        topIcon.setVisibility(View.GONE);
        if(user != null) {
            userName.setText(user.getDisplayName());
            if(entity.top) {
                topIcon.setVisibility(View.VISIBLE);
            }
        } else {
            userName.setText("");
        }

        commentTime.setText(CommonUtils.formatRelativeTime(entity.fullComment.comment.publishTime));
        String commentContent = entity.fullComment.comment.getTextContent();
        List<CommentImage> imageList = entity.fullComment.comment.getImageList();

        // Empty or null text hides the text view rather than leaving blank space.
        if(TextUtils.isEmpty(commentContent)) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setText(commentContent);
        }

        if(imageList != null && !imageList.isEmpty()) {
            imageContainer.setVisibility(View.VISIBLE);
            // Thumbnails are square, each a third of the screen width after removing 72dp and
            // 20dp. For example, 1080px with those at 216px and 60px gives (1080 - 216 - 60) / 3 =
            // 268px.
            int width = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(72.0f) - CommonUtils.dpToPx(20.0f))/3;
            imageContainer.removeAllViews(); // avoid adding multiple thumbnails
            ViewGroup.LayoutParams params = imageContainer.getLayoutParams();
            // The container's height matches the square side, so the row is exactly one thumbnail
            // high.
            params.height = width;
            imageContainer.setLayoutParams(params);
            // Collects the original URLs of the shown images only and is shared by all their click
            // handlers, so index i opens the i-th shown image.
            final ArrayList<String> list = new ArrayList<>();

            // Capped at three even when the comment has more images.
            for(int i=0;i<3 && i<imageList.size();i++) {
                list.add(imageList.get(i).originalUrl);
                // Copied to a final local so that each click handler captures its own index.
                final int index = i;
                SimpleDraweeView thumbnail = createThumbnail(imageList.get(i).thumbnailUrl, width, width);
                imageContainer.addView(thumbnail);

                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The view's context must be an Activity for this cast to hold.
                        ImageSlideActivity.start((Activity)itemView.getContext(), list, index);
                    }
                });
            }
        } else {
            imageContainer.setVisibility(View.GONE);
        }

        FullComment repliedComment = entity.fullComment.repliedComment;
        // A quote is shown only when the replied comment has an author; in that case its comment
        // must be non-null too.
        if(repliedComment != null && repliedComment.user != null) {
            repliedContent.setVisibility(View.VISIBLE);
            String replyContent = repliedComment.user.getDisplayName() + ": " +
                    repliedComment.comment.getTextContent();
            repliedContent.setText(replyContent);
            // The divider goes below the quote when one is shown.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.replied_comment_content);
            divider.setLayoutParams(params);
        } else {
            repliedContent.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.comment_content);
            // Without a quote, the divider goes below the images if they are visible, otherwise
            // below the text; the later addRule for the same verb replaces the earlier one.
            if(imageContainer.getVisibility() == View.GONE) {
                params.addRule(RelativeLayout.BELOW, R.id.comment_content);
            } else {
                params.addRule(RelativeLayout.BELOW, R.id.container_image);
            }
            divider.setLayoutParams(params);
        }

        // Set on every bind, so the click reports the entity bound last.
        replyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onReplyClick(entity);
                }
            }
        });
    }

    /**
     * Builds one thumbnail view in code: a center-cropped placeholder, a 300ms fade, a
     * center-cropped image, 5dp margins on both sides, and an image URI built for the given size.
     */
    private SimpleDraweeView createThumbnail(String url, int width, int height) {
        SimpleDraweeView thumbnail = new SimpleDraweeView(itemView.getContext());
        Drawable placeholder = itemView.getResources().getDrawable(R.drawable.bg_image_11);
        thumbnail.setHierarchy(new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(itemView.getResources())
                .setFadeDuration(300)
                .setPlaceholderImage(placeholder, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP)
                .setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP)
                .build());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.rightMargin = CommonUtils.dpToPx(5.0f);
        params.leftMargin = CommonUtils.dpToPx(5.0f);
        thumbnail.setLayoutParams(params);
        thumbnail.setImageURI(CommonUtils.buildThumbnailUri(url, width, height));
        return thumbnail;
    }
}
