/*
 * Binds an article's author row, showing the avatar, name, publish date, a short follower count
 * and a follow or unfollow button. bind builds a separate AUTHOR-typed Entity from the article's
 * author and stores it in currentEntity, which every later step shares. The row click opens that
 * entity in ParentEntityDetailActivity, and the follow state is looked up in AuthorFollowCache
 * against it. loadAuthorStats fills its stats asynchronously and redraws the count. A follow tap
 * flips the cache entry, saves the cache, sends AuthorFollowRequest and redraws the button, or
 * opens the login screen when the current user is not valid.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.account.AccountLoginActivity;
import com.talnetra.app.meitian.android.application.AuthorFollowCache;
import com.talnetra.app.meitian.android.application.ManifestConfig;
import com.talnetra.app.meitian.android.landingpage.ParentEntityDetailActivity;
import com.talnetra.app.meitian.android.models.UserManager;
import com.talnetra.app.meitian.android.models.datamodels.Author;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.network.follow.AuthorFollowRequest;
import com.talnetra.app.meitian.android.api.request.StatsRequest;
import com.talnetra.app.meitian.android.util.CommonUtils;
import com.talnetra.app.meitian.android.viewholders.EntityType;

/**
 * Article author info view holder.
 */
public final class AuthorViewHolder extends RecyclerView.ViewHolder {

    public final SimpleDraweeView avatarView;
    public final TextView nameView;
    public final TextView followNumView;
    public final TextView timeView;
    public final TextView followButton;
    /**
     * Author entity built in bind; it stays null until bind runs with a non-null author, and
     * updateFollowNum dereferences it, so bind must come first. An early return from a later bind
     * leaves the previous author here.
     */
    Entity currentEntity;

    public AuthorViewHolder(View itemView) {
        super(itemView);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.nmv_image);
        nameView = (TextView) itemView.findViewById(R.id.txv_author_name);
        timeView = (TextView) itemView.findViewById(R.id.txv_article_time);
        followNumView = (TextView) itemView.findViewById(R.id.txv_follow_num);
        followButton = (TextView) itemView.findViewById(R.id.btn_follow);
    }

    /**
     * Returns without touching any view when the entity or its author is null, so a recycled
     * holder then keeps showing the previous author.
     */
    public void bind(Entity entity) {
        if (entity == null) {
            return;
        }
        Author contentAuthor = entity.getContentAuthor();
        if (contentAuthor == null) {
            return;
        }
        // A new Entity is made on each bind; loadAuthorStats compares its callback against this
        // reference, so replacing it here is what makes older stats responses be ignored.
        currentEntity = new Entity();
        currentEntity.type = EntityType.AUTHOR.code;
        currentEntity.id = contentAuthor.authorId;
        currentEntity.author = contentAuthor;

        // The avatar is requested at the view's layout-param size; if no Uri comes back, the view
        // keeps whatever image an earlier bind set.
        Uri uri = entity.getAuthorAvatar(avatarView.getLayoutParams().width,
                avatarView.getLayoutParams().height);
        if (uri != null) {
            avatarView.setImageURI(uri);
        }
        nameView.setText(entity.getAuthorName());
        timeView.setText(CommonUtils.formatDateDot(entity.getPublishTime()));
        followNumView.setText("");
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads currentEntity at click time, so it opens the author from the most recent
                // bind; the item's context must be an Activity for this cast.
                ParentEntityDetailActivity.launch((Activity) itemView.getContext(),
                        currentEntity);
            }
        });
        // The count is drawn first from empty stats and the button from the cache, then the stats
        // request may later redraw the count.
        updateFollowNum();
        updateFollowButton();
        loadAuthorStats();
    }

    private void loadAuthorStats() {
        // Captures the entity this request is for; the callback discards the result if bind has
        // replaced currentEntity since, so a late response cannot put one author's stats on a
        // recycled row.
        final Entity requestedEntity = currentEntity;
        StatsRequest.loadStats(currentEntity.id, currentEntity.type, new ObjectCallback<Stats>() {
            @Override
            public void onResult(boolean resultOK, String resultMsg, Stats result) {
                if (resultOK && result != null && requestedEntity == currentEntity) {
                    currentEntity.stats = result;
                    updateFollowNum();
                }
            }
        });
    }

    final void updateFollowNum() {
        // Missing stats are replaced by a new Stats so the count can be drawn before the request
        // returns.
        if (currentEntity.stats == null) {
            currentEntity.stats = new Stats();
        }
        // The three values are the count's ten-thousands, its thousands digit and its hundreds
        // digit; e.g. 123456 gives 12, 3 and 4.
        int favoriteNum = currentEntity.stats.favoriteNum;
        int thousands = favoriteNum / 10000;
        int hundreds = favoriteNum % 10000 / 1000;
        int rest = favoriteNum % 10000 % 1000 / 100;
        String summaryFollowNum;
        // Worked cases: 123456 shows 12.3W, 120000 shows 12W, 3456 shows 3K, 456 shows 400+, and
        // anything under 100, including 0, shows 100+. Lower digits are truncated, not rounded.
        if (thousands > 0) {
            if (hundreds > 0) {
                summaryFollowNum = thousands + "." + hundreds + "W";
            } else {
                summaryFollowNum = thousands + "W";
            }
        } else {
            if (hundreds > 0) {
                summaryFollowNum = hundreds + "K";
            } else {
                if (rest > 0) {
                    summaryFollowNum = rest + "00+";
                } else {
                    summaryFollowNum = "100+";
                }
            }
        }
        // The localized R.string.author_follow_num text is appended after the short number.
        summaryFollowNum += CommonUtils.getStringById(R.string.author_follow_num);
        followNumView.setText(summaryFollowNum);
    }

    /**
     * Redraws text, padding, icon and click handler from the current cache membership. Each click
     * handler calls this again after changing the cache, so the button flips between the two
     * states.
     */
    public void updateFollowButton() {
        Drawable drawable;
        // The follow state shown comes from the local AuthorFollowCache entry for currentEntity.
        if (AuthorFollowCache.getInstance().contains(currentEntity)) {
            followButton.setText(CommonUtils.getStringById(R.string.followed));
            // Each state sets its own left padding and negative icon padding (6dp and -4dp here,
            // 12dp and -9dp below); both are set on every redraw because the view is reused.
            followButton.setPadding(CommonUtils.dpToPx(6f), 0, 0, 0);
            followButton.setCompoundDrawablePadding(CommonUtils.dpToPx(-4f));
            drawable = CommonUtils.getDrawableById(R.drawable.icon_channel_booked);
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unfollowing needs a valid user; otherwise the login activity opens and the
                    // cache is left unchanged.
                    if (UserManager.getCurrentUser().isValidUser()) {
                        // The cache is changed and saved before setFollow, which gets null
                        // callbacks, so the button reflects the change at once and nothing here
                        // waits on the server result.
                        AuthorFollowCache.getInstance().remove(currentEntity);
                        AuthorFollowCache.getInstance().save();
                        AuthorFollowRequest.setFollow(currentEntity.id, false, null, null);
                        updateFollowButton();
                        // Logs an analytics event with the author name, a fixed position label and
                        // the build's distribution channel.
                        com.crashlytics.android.answers.Answers.getInstance()
                                .logCustom(new com.crashlytics.android.answers.CustomEvent("Unfollow Author")
                                .putCustomAttribute("Author name", currentEntity.getAuthorName())
                                .putCustomAttribute("Position", "Landing page")
                                .putCustomAttribute("Distribution channel", ManifestConfig.channel));
                    } else {
                        AccountLoginActivity.start((Activity) itemView.getContext());
                    }
                }
            });
        } else {
            followButton.setText(CommonUtils.getStringById(R.string.follow));
            followButton.setPadding(CommonUtils.dpToPx(12f), 0, 0, 0);
            followButton.setCompoundDrawablePadding(CommonUtils.dpToPx(-9f));
            drawable = CommonUtils.getDrawableById(R.drawable.icon_book_channel_text);
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getCurrentUser().isValidUser()) {
                        // Same sequence as the unfollow path: add to the cache, save, send
                        // setFollow with true, redraw the button, then log the follow event.
                        AuthorFollowCache.getInstance().add(currentEntity);
                        AuthorFollowCache.getInstance().save();
                        AuthorFollowRequest.setFollow(currentEntity.id, true, null, null);
                        updateFollowButton();
                        com.crashlytics.android.answers.Answers.getInstance()
                                .logCustom(new com.crashlytics.android.answers.CustomEvent("Follow Author")
                                .putCustomAttribute("Author name", currentEntity.getAuthorName())
                                .putCustomAttribute("Position", "Landing page")
                                .putCustomAttribute("Distribution channel", ManifestConfig.channel));
                    } else {
                        AccountLoginActivity.start((Activity) itemView.getContext());
                    }
                }
            });
        }
        // setCompoundDrawables draws with the bounds a drawable already has, so they are set
        // first: a 12dp-wide icon spanning 0.5dp to 12dp vertically.
        drawable.setBounds(0, CommonUtils.dpToPx(0.5f),
                CommonUtils.dpToPx(12f), CommonUtils.dpToPx(12f));
        followButton.setCompoundDrawables(drawable, null, null, null);
    }
}
