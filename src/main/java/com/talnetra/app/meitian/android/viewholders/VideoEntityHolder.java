/*
 * Fills a video card with the title, summary, author name, relative publish time and author
 * avatar. Tapping the name or the avatar opens the author's detail page. bind requires
 * entity.fullVideo, with its video and author, to be non-null.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.landingpage.ParentEntityDetailActivity;
import com.talnetra.app.meitian.android.models.datamodels.Author;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public final class VideoEntityHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public final TextView summaryText;
    public final SimpleDraweeView avatarImage;
    public final TextView authorNameText;
    public final TextView timeText;

    public VideoEntityHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.txv_title);
        summaryText = (TextView) itemView.findViewById(R.id.txv_summary);
        avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.nmv_image);
        authorNameText = (TextView) itemView.findViewById(R.id.txv_author_name);
        timeText = (TextView) itemView.findViewById(R.id.txv_time);

        // Top padding is the screen width divided by 1.78, truncated to int, plus 15dp; a 1080px
        // width gives 606px plus 15dp of room above the text.
        itemView.setPadding(0, (int)(CommonUtils.getScreenWidth()/1.78f) + CommonUtils.dpToPx(15.0F), 0, CommonUtils.dpToPx(5.0F));
    }

    public void bind(final Entity entity) {
        if (entity == null)
            return;

        //标题
        titleText.setText(entity.fullVideo.video.title);

        //简介
        summaryText.setText(entity.fullVideo.video.summary);

        //用户名
        authorNameText.setText(entity.fullVideo.author.authorName);

        //发表时间
        timeText.setText(CommonUtils.formatRelativeTime(entity.fullVideo.video.publishTime));

        // The avatar image is requested at the size given by the view's layout params.
        avatarImage.setImageURI(entity.getAuthorAvatar(avatarImage.getLayoutParams().width, avatarImage.getLayoutParams().height));

        // Both listeners capture the entity passed to this bind, so each rebind replaces them with
        // listeners for the new entity.
        authorNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAuthorProfile(entity);
            }
        });

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAuthorProfile(entity);
            }
        });
    }

    private void openAuthorProfile(Entity entity) {
        // If getContentAuthor returns null, the tap does nothing.
        Author author = entity.getContentAuthor();
        if (author != null) {
            // A new Entity of type AUTHOR, carrying only the author's id and object, is built as
            // the launch target. The cast below needs an Activity context.
            Entity entity1 = new Entity();
            entity1.type = EntityType.AUTHOR.code;
            entity1.id = author.authorId;
            entity1.author = author;
            ParentEntityDetailActivity.launch((Activity) itemView.getContext(), entity1);
        }
    }
}
