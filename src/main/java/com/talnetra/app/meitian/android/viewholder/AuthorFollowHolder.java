/*
 * Binds a followable author row with avatar, name, summary and a follow toggle. The toggle's look
 * and click action depend on whether the shared AuthorFollowCache holds the entity: a followed
 * entity gets an unfollow action, and an unfollowed one gets a follow action. After a click by a
 * logged-in user, the cache is changed and saved, the request is sent, and updateFollowState runs
 * again to redraw the button and bind the opposite action. Logged-out users are sent to the login
 * screen instead.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.account.AccountLoginActivity;
import com.talnetra.app.meitian.android.application.AuthorFollowCache;
import com.talnetra.app.meitian.android.application.ManifestConfig;
import com.talnetra.app.meitian.android.models.UserManager;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.network.follow.AuthorFollowRequest;
import com.talnetra.app.meitian.android.util.CommonUtils;

import java.util.concurrent.TimeUnit;

public class AuthorFollowHolder extends RecyclerView.ViewHolder {

    private final TextView authorName;
    private final SimpleDraweeView avatar;
    private final TextView content;
    public final TextView followButton;

    public AuthorFollowHolder(View itemView) {
        super(itemView);

        authorName = (TextView) itemView.findViewById(R.id.follow_author);
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.follow_author_avatar);
        content = (TextView) itemView.findViewById(R.id.follow_author_content);
        followButton = (TextView) itemView.findViewById(R.id.btn_follow);
    }

    public void bind(Entity entity) {
        // Rows without an author are left showing whatever the recycled views last held.
        if (entity != null && entity.author != null) {
            avatar.setImageURI(entity.getAuthorAvatar(avatar.getLayoutParams().width, avatar.getLayoutParams().height));
            authorName.setText(entity.author.authorName);
            content.setText(entity.getSummary());
            updateFollowState(entity);
        }
    }

    /**
     * Called from bind and again after every follow or unfollow click. The cache is read each
     * time, so it alone decides the button's state.
     */
    public void updateFollowState(final Entity entity) {
        Drawable img;
        if (AuthorFollowCache.getInstance().contains(entity)) {
            followButton.setText(CommonUtils.getStringById(R.string.followed));
            followButton.setPadding(CommonUtils.dpToPx(6.0f), 0, 0, 0);
            followButton.setCompoundDrawablePadding(CommonUtils.dpToPx(-4.0f));
            // Followed state uses the check icon, 6dp left padding and a -4dp drawable gap. The
            // unfollowed state uses 12dp and -9dp, which pulls the icon closer to the text.
            img = CommonUtils.getDrawableById(R.drawable.icon_channel_booked);
            // Throttled clicks: unfollow
            com.jakewharton.rxbinding.view.RxView.clicks(followButton)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS, rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Void>() {
                        // Only the first click of a burst reaches here: throttleFirst drops any
                        // further clicks within 500 ms. This runs on the main thread, so a double
                        // tap does not follow and unfollow in one go.
                        @Override
                        public void call(Void aVoid) {
                            // Only a valid user may unfollow. The cache is changed and saved
                            // before the request is sent, and the button is redrawn right away
                            // without waiting on any reply.
                            if (UserManager.getCurrentUser().isValidUser()) {
                                AuthorFollowCache.getInstance().remove(entity);
                                AuthorFollowCache.getInstance().save();
                                AuthorFollowRequest.setFollow(entity.id, false, null, null);
                                updateFollowState(entity);
                                // Records the event with the author name, a fixed position label
                                // and the build's distribution channel.
                                com.crashlytics.android.answers.Answers.getInstance().logCustom(new com.crashlytics.android.answers.CustomEvent("Unfollow Author")
                                        .putCustomAttribute("Author name", entity.getAuthorName())
                                        .putCustomAttribute("Position", "Landing page")
                                        .putCustomAttribute("Distribution channel", ManifestConfig.channel));
                            } else {
                                // Casts the item's context, so this holder must be inflated with
                                // an Activity context or the cast throws ClassCastException.
                                AccountLoginActivity.start((Activity) itemView.getContext());
                            }
                        }
                    });
        } else {
            followButton.setText(CommonUtils.getStringById(R.string.follow));
            followButton.setPadding(CommonUtils.dpToPx(12.0f), 0, 0, 0);
            followButton.setCompoundDrawablePadding(CommonUtils.dpToPx(-9.0f));
            img = CommonUtils.getDrawableById(R.drawable.icon_book_channel_text);
            // Throttled clicks: follow
            com.jakewharton.rxbinding.view.RxView.clicks(followButton)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS, rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // Same steps as unfollow, the other way round: add to the cache, save,
                            // send the follow request, then redraw.
                            if (UserManager.getCurrentUser().isValidUser()) {
                                AuthorFollowCache.getInstance().add(entity);
                                AuthorFollowCache.getInstance().save();
                                AuthorFollowRequest.setFollow(entity.id, true, null, null);
                                updateFollowState(entity);
                                com.crashlytics.android.answers.Answers.getInstance().logCustom(new com.crashlytics.android.answers.CustomEvent("Follow Author")
                                        .putCustomAttribute("Author name", entity.getAuthorName())
                                        .putCustomAttribute("Position", "Landing page")
                                        .putCustomAttribute("Distribution channel", ManifestConfig.channel));
                            } else {
                                AccountLoginActivity.start((Activity) itemView.getContext());
                            }
                        }
                    });
        }
        // setCompoundDrawables uses the drawable's own bounds, so they are set first: 12dp wide,
        // running from 0.5dp to 12dp vertically. Without them the bounds would be empty and the
        // icon would draw at zero size.
        img.setBounds(0, CommonUtils.dpToPx(0.5f),
                CommonUtils.dpToPx(12.0f), CommonUtils.dpToPx(12.0f));
        followButton.setCompoundDrawables(img, null, null, null);
    }
}
