/*
 * Binds an author header row: a background image and avatar, a pager of one or two author pages
 * with a dot indicator that follows the selected page, a shortened follower count, and a claim
 * link that opens a dialog. bind does all the wiring on every call and builds a new pager adapter
 * from the entity's author each time. Because holders are reused, bind first removes the page
 * listener it added last time and then adds a new one.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.dialog.AuthorClaimDialog;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.util.CommonUtils;
import com.talnetra.app.meitian.android.views.RubberIndicator;

public final class AuthorBannerHolder extends RecyclerView.ViewHolder {

    private final SimpleDraweeView bgImage;
    private final SimpleDraweeView avatar;
    final ViewPager viewPager;
    final RubberIndicator indicator;
    private final TextView claimText;
    private final TextView followNum;
    /**
     * Kept so the next bind can remove it. ViewPager keeps its page listeners in a list, so
     * without removal each rebind would add another listener to the same pager, and every stale
     * one would also move the indicator.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public AuthorBannerHolder(View itemView) {
        super(itemView);

        bgImage = (SimpleDraweeView) itemView.findViewById(R.id.nmv_bg_image);
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.nmv_avatar);
        viewPager = (ViewPager) itemView.findViewById(R.id.view_pager);
        indicator = (RubberIndicator) itemView.findViewById(R.id.rubber_indicator);
        claimText = (TextView) itemView.findViewById(R.id.txv_claim);
        followNum = (TextView) itemView.findViewById(R.id.txv_follow_num);
    }

    public void bind(Entity entity) {
        if (entity != null) {

            int screenWidth = CommonUtils.getScreenWidth();
            // The background thumbnail is requested at full screen width and a fixed height of
            // 155dp, converted to pixels for the current density.
            int screenHeight = CommonUtils.dpToPx(155.0f);
            Uri bgUri = CommonUtils.buildThumbnailUri(entity.author.imageUrl, screenWidth, screenHeight);
            if (bgUri != null) {
                bgImage.setImageURI(bgUri);
            }

            // Sized from the view's layout params. MATCH_PARENT and WRAP_CONTENT are negative
            // constants, so only a fixed size in the layout gives a real pixel size here.
            Uri avatarUri = CommonUtils.buildThumbnailUri(entity.author.avatarUrl,
                    avatar.getLayoutParams().width, avatar.getLayoutParams().height);
            if (avatarUri != null) {
                avatar.setImageURI(avatarUri);
            }

            AuthorPagerAdapter adapter = new AuthorPagerAdapter(this, itemView.getContext(), entity.author);
            viewPager.setAdapter(adapter);

            // Once the user is past the first page, the pager asks its parents not to intercept
            // the touch, so a swipe back stays with the pager. Returning false lets the pager
            // still handle the event itself.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (viewPager.getCurrentItem() > 0) {
                        viewPager.requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });

            // The indicator shows two dots only when there is an introduction, which matches the
            // adapter's page count of 2. Otherwise there is one page and the indicator is hidden.
            if (TextUtils.isEmpty(entity.author.introduction)) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
                indicator.setCount(2);
            }

            if (pageChangeListener != null) {
                viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    //empty
                }

                @Override
                public void onPageSelected(int position) {
                    // Any page past 0 is the introduction page, since the adapter has at most two
                    // pages.
                    if (position > 0) {
                        indicator.moveToRight();
                    } else {
                        indicator.moveToLeft();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    //empty
                }
            };
            viewPager.addOnPageChangeListener(pageChangeListener);

            // A missing stats object is replaced on the entity itself, so later readers also see a
            // non-null stats.
            if (entity.stats == null) {
                entity.stats = new Stats();
            }
            // Shortens the count to units of ten thousand (W), thousand (K) or hundred. For
            // example, 23456 gives 2.3W, 20500 gives 2W, 4560 gives 4K, 350 gives 300+, and
            // anything under 100, such as 50, gives 100+. Digits below the first one shown are
            // dropped, not rounded.
            int favorite = entity.stats.favoriteNum;
            int ten_thousand = favorite / 10000;
            int thousand = (favorite % 10000) / 1000;
            int hundred = ((favorite % 10000) % 1000) / 100;
            String num;
            if (ten_thousand > 0) {
                if (thousand > 0) {
                    num = ten_thousand + "." + thousand + "W";
                } else {
                    num = ten_thousand + "W";
                }
            } else {
                if (thousand > 0) {
                    num = thousand + "K";
                } else if (hundred > 0){
                    num = hundred + "00+";
                } else {
                    num = "100+";
                }
            }

            // The localized suffix from resources is appended after the shortened number.
            followNum.setText(num + CommonUtils.getStringById(R.string.author_follow_num));

            claimText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showClaimDialog();
                }
            });
        }
    }

    /**
     * Opens the claim dialog on the item's context. The user can dismiss it with back or with a
     * touch outside.
     */
    final void showClaimDialog() {
        AuthorClaimDialog authDialog = new AuthorClaimDialog(itemView.getContext());
        authDialog.setCanceledOnTouchOutside(true);
        authDialog.setCancelable(true);
        authDialog.show();
    }
}
