/*
 * Binds a feedback message into a row. When the message has a staff author, the row shows the
 * staff avatar and nickname; otherwise it shows the avatar of the current session user. In both
 * cases the message content and the relative modification time come from the entity's
 * feedbackMessage.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public class FeedbackViewHolder extends RecyclerView.ViewHolder {
  public final SimpleDraweeView avatarView;
  public final TextView messageView;
  public final TextView timeView;
  public final TextView userNameView;

  public FeedbackViewHolder(View itemView) {
    super(itemView);
    timeView = (TextView) itemView.findViewById(R.id.txv_time);
    avatarView = (SimpleDraweeView) itemView.findViewById(R.id.nmv_avatar);
    messageView = (TextView) itemView.findViewById(R.id.txv_message);
    userNameView = (TextView) itemView.findViewById(R.id.txv_user_name);
  }

  public void bind(Entity entity) {
    // Only the entity is checked for null; entity.feedbackMessage and its feedback must be
    // non-null for this method to complete.
    if (entity != null) {
      Uri avatarUri;
      if (entity.feedbackMessage.staff != null) {
        // The avatar is requested at the view's layout width and height, so the sizes set in the
        // layout decide the image size.
        avatarUri = entity.feedbackMessage.staff.getDisplayAvatar(
            avatarView.getLayoutParams().width, avatarView.getLayoutParams().height);
        String userNickName = entity.feedbackMessage.staff.nickname;
        userNameView.setText(userNickName);

      } else {
        // In this branch userNameView is not set, so it keeps whatever text the layout or an
        // earlier bind left in it.
        avatarUri = UserSession.getCurrentUser().getDisplayAvatar(
            avatarView.getLayoutParams().width, avatarView.getLayoutParams().height);
      }
      
      avatarView.setImageURI(avatarUri);
      
      messageView.setText(entity.feedbackMessage.feedback.content);
      timeView.setText(CommonUtils.formatRelativeTime(entity.feedbackMessage.feedback.modifiedTime));
    }
  }

}
