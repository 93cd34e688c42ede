/*
 * Binds one feedback message row, showing an avatar, an author name, the message text and a
 * relative time. When the message has a staff member, the row shows that staff member's avatar and
 * nickname. Otherwise it shows the current user's avatar.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.UserManager;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.util.CommonUtils;

public class FeedbackViewHolder extends RecyclerView.ViewHolder {

    public final TextView timeView;
    public final SimpleDraweeView avatarView;
    public final TextView messageView;
    public final TextView userNameView;

    public FeedbackViewHolder(View itemView) {
        super(itemView);
        timeView = (TextView) itemView.findViewById(R.id.txv_time);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.nmv_avatar);
        messageView = (TextView) itemView.findViewById(R.id.txv_message);
        userNameView = (TextView) itemView.findViewById(R.id.txv_user_name);
    }

    public void bind(Entity entity) {
        if (entity == null) {
            return;
        }
        Uri avatarUri;
        // Without staff, userNameView is not set here, so it keeps whatever text the layout or an
        // earlier bind left.
        if (entity.feedbackMessage.staff != null) {
            avatarUri = entity.feedbackMessage.staff.getDisplayAvatar(
                    avatarView.getLayoutParams().width, avatarView.getLayoutParams().height);
            userNameView.setText(entity.feedbackMessage.staff.nickname);
        } else {
            avatarUri = UserManager.getCurrentUser().getDisplayAvatar(
                    avatarView.getLayoutParams().width, avatarView.getLayoutParams().height);
        }
        avatarView.setImageURI(avatarUri);

        // Only the entity is null-checked; feedbackMessage and its feedback must be present or
        // these reads throw.
        messageView.setText(entity.feedbackMessage.feedback.content);
        timeView.setText(CommonUtils.formatTimeAgo(entity.feedbackMessage.feedback.modifiedTime));
    }
}
