/*
 * Binds a row in an author ranking: a rank number, or a cup image for the top three, plus author
 * name, avatar and a follow button. bind builds a separate author-type Entity keyed by the
 * author's id and keeps it in a field. The follow cache check and the follow request both use that
 * entity, not the entity passed in. A follow click sends the request first, and only a successful
 * reply updates the button, shows a toast, and adds and saves the cache entry; logged-out users
 * are sent to login.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.account.AccountLoginActivity;
import com.talnetra.app.meitian.android.application.AuthorFollowCache;
import com.talnetra.app.meitian.android.application.ManifestConfig;
import com.talnetra.app.meitian.android.models.UserManager;
import com.talnetra.app.meitian.android.models.datamodels.Author;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.api.ObjectCallback;
import com.talnetra.app.meitian.android.network.follow.AuthorFollowRequest;
import com.talnetra.app.meitian.android.util.CommonUtils;
import com.talnetra.app.meitian.android.util.ToastHelper;
import com.talnetra.app.meitian.android.viewholders.EntityType;

public class RankAuthorHolder extends RecyclerView.ViewHolder {

    private TextView rankText;
    private TextView authorName;
    private ImageView cupImage;
    Activity activity;
    private SimpleDraweeView avatar;
    TextView followState;
    RelativeLayout followButton;
    /**
     * Author-type entity rebuilt on every bind. The click listener reads this field at click time,
     * so it always refers to the holder's current row.
     */
    Entity entity;

    public RankAuthorHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        cupImage = (ImageView) itemView.findViewById(R.id.img_cup);
        rankText = (TextView) itemView.findViewById(R.id.author_rank);
        authorName = (TextView) itemView.findViewById(R.id.author_name);
        followButton = (RelativeLayout) itemView.findViewById(R.id.btn_follow);
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.nmv_avatar);
        followState = (TextView) itemView.findViewById(R.id.follow_state);
    }

    public void bind(Entity entity, int rank) {
        if (entity != null) {

            // Rows whose entity has no content author are left unbound.
            Author author = entity.getContentAuthor();
            if (author != null) {
                this.entity = new Entity();
                this.entity.type = EntityType.AUTHOR.code;
                this.entity.id = author.authorId;
                this.entity.author = author;

                // Concatenated with an empty string to get text, because passing the int alone
                // would be taken as a string resource id.
                rankText.setText("" + rank);
                authorName.setText(entity.getAuthorName());
                // Ranks up to 3 show the cup and hide the number; higher ranks do the reverse.
                // INVISIBLE keeps the hidden view's space, so both cases keep the same layout.
                cupImage.setVisibility(rank <= 3 ? View.VISIBLE : View.INVISIBLE);
                rankText.setVisibility(rank > 3 ? View.VISIBLE : View.INVISIBLE);

                avatar.setImageURI(entity.getAuthorAvatar(avatar.getLayoutParams().width, avatar.getLayoutParams().height));

                followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Logged-out users go to login through the Activity given to the
                        // constructor.
                        if (!UserManager.getCurrentUser().isValidUser()) {
                            AccountLoginActivity.start(activity);
                        } else {
                            AuthorFollowRequest.setFollow(RankAuthorHolder.this.entity.id,
                                    true, null, new ObjectCallback<Stats>() {
                                        @Override
                                        public void onResult(boolean success, String errorMessage, Stats stats) {
                                            // On success the button is made unclickable, so this
                                            // row cannot send another follow for the author.
                                            if (success) {
                                                followButton.setClickable(false);
                                                followState. setText(CommonUtils.getStringById(R.string.followed));
                                                ToastHelper.showResource(R.string.follow_success, true);
                                                AuthorFollowCache.getInstance().add(RankAuthorHolder.this.entity);
                                                AuthorFollowCache.getInstance().save();
                                                AuthorFollowRequest.setFollow(RankAuthorHolder.this.entity.id,
                                                        true, null, null);
                                                com.crashlytics.android.answers.Answers.getInstance().logCustom(new com.crashlytics.android.answers.CustomEvent("Follow Author")
                                                        .putCustomAttribute("Author name", RankAuthorHolder.this.entity.getAuthorName())
                                                        .putCustomAttribute("Position", "Landing page")
                                                        .putCustomAttribute("Distribution channel", ManifestConfig.channel));
                                            } else {
                                                ToastHelper.showResource(R.string.follow_fail, false);
                                            }
                                        }
                                    });
                        }
                    }
                });
                // Clickable is set after setOnClickListener because that call makes the view
                // clickable. Setting it earlier would be undone for followed authors.
                if (AuthorFollowCache.getInstance().contains(this.entity)) {
                    followButton.setClickable(false);
                    followState.setText(R.string.followed);
                } else {
                    followButton.setClickable(true);
                    followState.setText(R.string.add_follow);
                }
                if (rank <= 3) {
                    setRankCup(rank);
                }
            }
        }
    }

    /**
     * Picks the cup drawable for ranks 1 to 3; any other rank leaves the image unchanged. bind
     * calls this only when rank is 3 or less.
     */
    public void setRankCup(int rank) {
        switch (rank) {
            case 3:
                Drawable threeCup = CommonUtils.getDrawableById(R.drawable.cup_three);
                cupImage.setImageDrawable(threeCup);
                break;
            case 2:
                Drawable twoCup = CommonUtils.getDrawableById(R.drawable.cup_two);
                cupImage.setImageDrawable(twoCup);
                break;
            case 1:
                Drawable oneCup =  CommonUtils.getDrawableById(R.drawable.cup_one);
                cupImage.setImageDrawable(oneCup);
                break;
        }
    }
}
