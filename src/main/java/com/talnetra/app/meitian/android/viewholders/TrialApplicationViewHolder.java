/*
 * Binds one trial application entry: the applicant's avatar and name, the relative time of the
 * application and its declaration text. The time and text come from
 * entity.trialApplication.application, so a bound entity must carry that nested object. A null
 * entity returns without touching the views.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.utils.CommonUtils;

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

    public void bind(Entity entity) {
        if (entity == null) return;
        // The avatar is requested at the view's declared layout size and set as returned, even
        // when the URI is null.
        Uri uri = entity.getAuthorAvatar(avatarView.getLayoutParams().width, avatarView.getLayoutParams().height);
        avatarView.setImageURI(uri);
        userNameView.setText(entity.getAuthorName());
        // The application's creation time is shown relative to now by CommonUtils.
        timeView.setText(CommonUtils.formatRelativeTime(entity.trialApplication.application.createdTime));
        applyInfoView.setText(entity.trialApplication.application.declaration);
    }
}
