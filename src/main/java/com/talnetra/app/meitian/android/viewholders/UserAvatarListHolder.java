/*
 * Shows a row of round avatars for the users of an entity's trial, fetched through
 * TrialUsersRequest on the first bind. Until users are known, and whenever the list is empty, the
 * row is collapsed to a height of one pixel. refresh switches between that state and a 43dp row
 * filled by showAvatars. The user list stays in the holder, so later binds redraw it without a new
 * request.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.api.account.TrialUsersRequest;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class UserAvatarListHolder extends RecyclerView.ViewHolder {
    public final LinearLayout userContainer;
    private Entity entity;
    final List<User> users;

    public UserAvatarListHolder(View itemView) {
        super(itemView);
        userContainer = (LinearLayout) itemView.findViewById(R.id.container_user_list);
        users = new ArrayList<>();
    }

    /**
     * A null entity is ignored, which keeps the previous entity and row height.
     */
    public void bind(Entity entity) {
        if (entity != null) {
            this.entity = entity;
            if (users.isEmpty()) {
                collapse();
                loadUsers();
            } else {
                refresh();
            }
        }
    }

    private void collapse() {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Edits the item's existing layout params in place, so the item must already have layout
        // params from its parent.
        params.height = 1;
        itemView.setLayoutParams(params);
    }

    private void expand() {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.height = CommonUtils.dpToPx(43.0F);
        itemView.setLayoutParams(params);
    }

    private void loadUsers() {
        TrialUsersRequest.fetchTrialUsers(entity.id, new ObjectCallback<List<User>>() {
            @Override
            public void onResult(boolean success, String msg, List<User> ret) {
                // On failure or an empty result the list keeps its earlier contents, but refresh
                // still runs, so a failed first fetch leaves the row collapsed.
                if (success && ret != null && !ret.isEmpty()) {
                    users.clear();
                    users.addAll(ret);
                }
                refresh();
            }
        });
    }

    /**
     * Show the avatars if there are users, otherwise collapse the item.
     */
    final void refresh() {
        if (users.isEmpty()) {
            collapse();
        } else {
            expand();
            showAvatars();
        }
    }

    private SimpleDraweeView createAvatarView() {
        SimpleDraweeView avatar = new SimpleDraweeView(itemView.getContext());
        // Each avatar gets its own hierarchy: a placeholder stretched with FIT_XY, a 300ms fade-in
        // and circular rounding.
        Drawable placeHolder = itemView.getResources().getDrawable(R.drawable.imv_avatar_placeholder);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(itemView.getResources())
                .setFadeDuration(300)
                .setPlaceholderImage(placeHolder, ScalingUtils.ScaleType.FIT_XY).build();

        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        hierarchy.setRoundingParams(roundingParams);
        avatar.setHierarchy(hierarchy);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtils.dpToPx(28.0F), CommonUtils.dpToPx(28.0F));
        lp.rightMargin = CommonUtils.dpToPx(12.0F);
        avatar.setLayoutParams(lp);
        return avatar;
    }

    public void showAvatars() {
        // All avatars are rebuilt on each call, so repeated refreshes add no duplicates.
        userContainer.removeAllViews();
        // Each avatar takes 28dp plus a 12dp right margin, a 40dp slot, after 30dp of width is
        // reserved. For example, a 1080px screen at density 3 gives (1080 - 90) / 120 = 8 avatars
        // after integer division.
        int max = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(30.0F)) / (CommonUtils.dpToPx(40.0F));
        int userNum = Math.min(users.size(), max);
        for (int i = 0; i < userNum; i++) {
            User user = users.get(i);
            SimpleDraweeView avatar = createAvatarView();
            avatar.setImageURI(user.getDisplayAvatar(CommonUtils.dpToPx(28.0F), CommonUtils.dpToPx(28.0F)));
            userContainer.addView(avatar);
        }
    }
}
