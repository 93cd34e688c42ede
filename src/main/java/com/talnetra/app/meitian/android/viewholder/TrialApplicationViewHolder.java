/*
 * Binds a trial application entity into a list row: the applicant's avatar and name, how long ago
 * the application was made, and its declaration text. Views are looked up once in the constructor,
 * and a null entity leaves the row unchanged.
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

public class TrialApplicationViewHolder extends RecyclerView.ViewHolder {
    public final SimpleDraweeView avatarView;
    public final TextView userNameView;
    public final TextView timeView;
    public final TextView applyInfoView;

    public TrialApplicationViewHolder(View itemView) {
        super(itemView);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.nmv_avatar);
        userNameView = (TextView) itemView.findViewById(R.id.txv_user_name);
        timeView = (TextView) itemView.findViewById(R.id.txv_time);
        applyInfoView = (TextView) itemView.findViewById(R.id.txv_apply_info);
    }

    public void bindEntity(Entity entity) {
        if (entity != null) {
            // The avatar is requested at the avatar view's layout-param size and set as returned.
            Uri avatarUri = entity.getAuthorAvatar(avatarView.getLayoutParams().width,
                    avatarView.getLayoutParams().height);
            avatarView.setImageURI(avatarUri);

            userNameView.setText(entity.getAuthorName());

            // The time and the text both come from the nested application record, so the entity
            // must carry a trial application.
            String timeStr = CommonUtils.formatTimeAgo(entity.trialApplication.application.createdTime);
            timeView.setText(timeStr);

            applyInfoView.setText(entity.trialApplication.application.declaration);
        }
    }
}
