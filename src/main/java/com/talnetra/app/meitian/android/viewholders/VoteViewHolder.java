/*
 * Shows a vote button and the avatars of users who voted for one entity. bind keeps the loaded
 * user list while the same entity object is rebound, and when it holds no list it hides the row
 * and fetches users. refresh redraws the button and avatars from that list and from the local
 * VoteRecord. A tap sends a vote request and at once updates the list, the entity's likeNum and
 * VoteRecord locally. Every callback compares the entity it started with to the current one and
 * drops results for a holder that was rebound in the meantime.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.VoteRecord;
import com.talnetra.app.meitian.android.models.UserSession;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.models.datamodels.User;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.api.account.LikedUsersRequest;
import com.talnetra.app.meitian.android.network.api.entity.StatsRequest;
import com.talnetra.app.meitian.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class VoteViewHolder extends RecyclerView.ViewHolder {
    public final ImageView voteButton;
    public final TextView voteHint;
    public final LinearLayout userListContainer;
    Entity entity;
    /**
     * Null means nothing has been loaded for the current entity. After a load this is a list,
     * possibly empty.
     */
    List<User> likeUsers;

    public VoteViewHolder(View itemView) {
        super(itemView);

        voteButton = (ImageView) itemView.findViewById(R.id.btn_vote);
        voteHint = (TextView) itemView.findViewById(R.id.txv_vote_hint);
        userListContainer = (LinearLayout) itemView.findViewById(R.id.container_user_list);
    }

    public void bind(Entity entity) {
        // Compares by reference, so a different entity object, even one with the same id, discards
        // the held list.
        if (this.entity != entity) {
            likeUsers = null;
        }
        this.entity = entity;

        // Users are fetched only while no list is held. A non-empty list from an earlier bind of
        // the same entity is reused as it is, without a new request.
        if (likeUsers == null || likeUsers.isEmpty()) {
            // The whole item stays hidden until the fetch answers, because only refresh makes it
            // visible again.
            hide();
            loadLikeUsers();
        } else {
            refresh();
        }
    }

    private void hide() {
        itemView.setVisibility(View.GONE);
    }

    private void loadLikeUsers() {
        final Entity requested = entity;
        LikedUsersRequest.fetchLikedUsers(entity.id, entity.type, new ObjectCallback<List<User>>() {
            @Override
            public void onResult(boolean result, String err,
                          List<User> users) {
                if (requested != entity) {
                    return;
                }
                // A failed or empty answer still leaves an empty list. refresh then shows the
                // hint, and the next bind of this entity requests again because the list is empty.
                likeUsers = new ArrayList<User>();
                if (result && users != null && !users.isEmpty()) {
                    likeUsers.addAll(users);
                }

                User user = UserSession.getCurrentUser();
                // When VoteRecord holds the entity, the current user is moved to the front, or
                // added there, even if the server list lacks them. In that case getCurrentUser
                // must return non-null.
                if (VoteRecord.getInstance().contains(entity) && user.isValidUser()) {
                    if (likeUsers.contains(user)) {
                        likeUsers.remove(user);
                    }

                    likeUsers.add(0, user);
                }

                refresh();
            }
        });
    }

    /**
     * Chooses the icon and click handler from VoteRecord, so the next tap sends the opposite vote,
     * and then shows either the hint or the avatar row.
     */
    final void refresh() {
        itemView.setVisibility(View.VISIBLE);

        if (VoteRecord.getInstance().contains(entity)) {
            voteButton.setImageResource(R.drawable.icon_vote_highlight_circle);
            voteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Entity voted = entity;
                    // A non-null Stats from the answer replaces entity.stats only if the same
                    // entity is still bound; a null answer changes nothing.
                    StatsRequest.vote(entity.id, entity.type, entity.context, false, new ObjectCallback<Stats>() {
                        @Override
                        public void onResult(boolean result, String err, Stats stats) {
                            if (voted == entity) {
                                setStats(stats);
                            }
                        }
                    });

                    // The local state and the view change at once, without waiting for the
                    // server's answer.
                    updateLike(false);
                }
            });
        } else {
            voteButton.setImageResource(R.drawable.icon_vote_circle);
            voteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Entity voted = entity;
                    StatsRequest.vote(entity.id, entity.type, entity.context, true, new ObjectCallback<Stats>() {
                        @Override
                        public void onResult(boolean result, String err, Stats stats) {
                            if (voted == entity) {
                                setStats(stats);
                            }
                        }
                    });
                    updateLike(true);
                }
            });
        }

        if (likeUsers == null || likeUsers.isEmpty()) {
            voteHint.setVisibility(View.VISIBLE);
            userListContainer.setVisibility(View.GONE);
        } else {
            voteHint.setVisibility(View.GONE);
            userListContainer.setVisibility(View.VISIBLE);
            showUserAvatars();
        }
    }

    /**
     * A like puts the current user at the front, with no duplicate, and adds one to likeNum. An
     * unlike removes the user and subtracts one, clamped so that 0 stays 0. VoteRecord is updated
     * and saved either way.
     */
    private void updateLike(boolean like) {
        if (likeUsers == null) {
            likeUsers = new ArrayList<>();
        }

        User user = UserSession.getCurrentUser();
        if (like) {
            if (likeUsers.contains(user)) {
                likeUsers.remove(user);
            }

            likeUsers.add(0, user);

            if (entity.stats == null) {
                entity.stats = new Stats();
            }
            entity.stats.likeNum++;

            VoteRecord.getInstance().add(entity);
            VoteRecord.getInstance().save();
        } else {
            likeUsers.remove(user);

            if (entity.stats == null) {
                entity.stats = new Stats();
            }
            entity.stats.likeNum--;
            if (entity.stats.likeNum < 0) {
                entity.stats.likeNum = 0;
            }

            VoteRecord.getInstance().remove(entity);
            VoteRecord.getInstance().save();
        }

        refresh();
    }

    private void setStats(Stats stats) {
        if (stats != null) {
            entity.stats = stats;
        }
    }

    /**
     * Each avatar is 34dp wide with a 12dp right margin, so it takes 46dp, the divisor used in
     * showUserAvatars.
     */
    private SimpleDraweeView createAvatarView() {
        SimpleDraweeView imageView = new SimpleDraweeView(itemView.getContext());

        Drawable placeHolder = itemView.getResources().getDrawable(R.drawable.imv_avatar_placeholder);
        GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(itemView.getResources());
        GenericDraweeHierarchy hierarchy = hierarchyBuilder.setFadeDuration(300).setPlaceholderImage(placeHolder, ScalingUtils.ScaleType.FIT_XY).build();
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        hierarchy.setRoundingParams(roundingParams);
        imageView.setHierarchy(hierarchy);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dpToPx(34), CommonUtils.dpToPx(34));
        params.rightMargin = CommonUtils.dpToPx(12);
        imageView.setLayoutParams(params);

        return imageView;
    }

    /**
     * Requires a non-null likeUsers; refresh calls this only when the list is non-empty.
     */
    public void showUserAvatars() {
        if (entity.stats == null) {
            entity.stats = new Stats();
        }

        // The total is the larger of likeNum and the list size, because loadLikeUsers can add the
        // current user without changing likeNum.
        int realNum = entity.stats.likeNum;
        if (realNum < likeUsers.size()) {
            realNum = likeUsers.size();
        }

        userListContainer.removeAllViews();

        // 一行能放下的头像数
        int itemNum = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(58)) / CommonUtils.dpToPx(46);

        // Slots per row are the screen width less 58dp, divided by 46dp; e.g. a 360dp screen fits
        // (360 - 58) / 46 = 6. No more avatars are drawn than there are users.
        int showNum = Math.min(likeUsers.size(), itemNum);

        for (int i = 0; i < showNum; i++) {
            // When the total exceeds the avatars drawn, the last slot is left for the count badge;
            // e.g. 10 likes and 6 slots give 5 avatars and "10+".
            if (i == showNum - 1 && realNum > showNum) {
                break;
            }

            User user = likeUsers.get(i);

            SimpleDraweeView imageView = createAvatarView();
            imageView.setImageURI(user.getDisplayAvatar(CommonUtils.dpToPx(34),
                    CommonUtils.dpToPx(34)));
            userListContainer.addView(imageView);
        }

        // 点赞数超过显示数时，最后一个位置显示总数
        if (showNum > 0 && realNum > showNum) {
            TextView countView = new TextView(itemView.getContext());
            int imageWidth = CommonUtils.dpToPx(34);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
            countView.setLayoutParams(params);

            countView.setBackgroundResource(R.drawable.circle_gray_line);
            countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            countView.setTextColor(itemView.getContext().getResources().getColor(R.color.info_color));
            countView.setGravity(Gravity.CENTER);
            // Totals above 999 show whole thousands, so 1500 shows "1k+" and 999 shows "999+".
            if (realNum > 999) {
                countView.setText(realNum/1000 + "k+");
            } else {
                countView.setText(realNum + "+");
            }

            userListContainer.addView(countView);
        }
    }

}
