/*
 * Shows a two-option vote card. bind sets the title and the option labels, then renderVoteState
 * picks one of two layouts. If ReadRecordCache reports the entity as read, the card shows the
 * result layout with percentages and a split bar. Otherwise it shows two option buttons. Tapping a
 * button runs submitVote, which marks the entity read and raises the local count. A left choice is
 * also recorded in VoteRecord. submitVote then saves both records, renders the results with
 * animation and sends the vote to the server. Being read decides whether results show, and
 * VoteRecord membership decides which side is highlighted.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.VoteRecord;
import com.talnetra.app.meitian.android.application.ReadRecordCache;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.network.api.entity.VoteRequest;
import com.talnetra.app.meitian.android.util.SpringHelper;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.views.VoteProgressView;

public final class VoteViewHolder2 extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final ViewGroup noSelectionContainer;
    public final TextView optionAView;
    public final TextView optionBView;
    public final ViewGroup selectionContainer;
    public final TextView percentAView;
    public final TextView percentBView;
    public final VoteProgressView percentBar;
    public final TextView optionASelectedView;
    public final TextView optionBSelectedView;

    public VoteViewHolder2(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.txv_title);
        noSelectionContainer = (ViewGroup) itemView.findViewById(R.id.container_no_selection);
        optionAView = (TextView) itemView.findViewById(R.id.txv_option_a);
        optionBView = (TextView) itemView.findViewById(R.id.txv_option_b);
        selectionContainer = (ViewGroup) itemView.findViewById(R.id.container_selection);
        percentAView = (TextView) itemView.findViewById(R.id.txv_percent_a);
        percentBView = (TextView) itemView.findViewById(R.id.txv_percent_b);
        percentBar = (VoteProgressView) itemView.findViewById(R.id.percent_bar);
        optionASelectedView = (TextView) itemView.findViewById(R.id.txv_option_a_selected);
        optionBSelectedView = (TextView) itemView.findViewById(R.id.txv_option_b_selected);
    }

    public void bind(final Entity entity) {
        if (entity == null) return;
        // The title colour is not changed here, whether or not a highlighted title is present.
        SpannableString highlightTitle = entity.getHighlightedTitle();
        if (highlightTitle != null) {
            titleView.setText(highlightTitle);
        } else {
            titleView.setText(entity.getTitle());
        }
        // Each option's text goes to both its button and its result-side label, so both layouts
        // name the options the same way.
        optionAView.setText(entity.fullVote.vote.option0);
        optionASelectedView.setText(entity.fullVote.vote.option0);
        optionBView.setText(entity.fullVote.vote.option1);
        optionBSelectedView.setText(entity.fullVote.vote.option1);

        // bind renders without animation, so a recycled row shows the final values at once.
        renderVoteState(entity, false);
    }

    /**
     * animated is true only when called from submitVote, right after a vote.
     */
    private void renderVoteState(final Entity entity, boolean animated) {
        if (ReadRecordCache.getInstance().isRead(entity)) {
            /*
            * 判断是否投过票，如果投过票了，显示票数，否则显示按钮
            *   否则显示左右连个按钮点击投票
             */
            noSelectionContainer.setVisibility(View.INVISIBLE);
            selectionContainer.setVisibility(View.VISIBLE);
            if (entity.stats == null) entity.stats = new Stats();
            // totalNumber is clamped to 1 so the division cannot be by zero. With no votes at all,
            // percentA is 0 and is then raised to 5.
            int totalNumber = entity.stats.likeNum + entity.stats.dislikeNum;
            if (totalNumber < 1) totalNumber = 1;
            // For example, 3 likes and 1 dislike give (int)(300 / 4) = 75, so A shows 75% and B
            // shows 25%. 20 likes and no dislikes give 100, which is clamped to 95 / 5.
            int percentA = (int) (entity.stats.likeNum * 100f / totalNumber);
            // Clamping to 5..95 keeps both sides of the bar visible.
            if (percentA >= 95) percentA = 95;
            if (percentA <= 5) percentA = 5;
            int percentB = 100 - percentA;
            //设置选中投票的文字颜色
            if (VoteRecord.getInstance().contains(entity)) {
                percentAView.setTextColor(CommonUtils.getColorById(R.color.main_color));
                percentBView.setTextColor(CommonUtils.getColorById(R.color.main_color_50));
                percentBar.setLeftSelected(true);
            } else {
                percentAView.setTextColor(CommonUtils.getColorById(R.color.main_color_50));
                percentBView.setTextColor(CommonUtils.getColorById(R.color.main_color));
                percentBar.setLeftSelected(false);
            }

            if (animated) {
                com.facebook.rebound.Spring spring = SpringHelper.getSpring();
                final int base;
                // The animated percent is base + value * delta, so a spring value of 0 shows base
                // and 1 shows percentA. base is chosen so the bar always moves more than 20
                // points. For example, left selected with A = 75 moves from 10 to 75, and right
                // selected with A = 30 moves from 90 to 30.
                if (percentBar.leftSelected) {
                    if (percentA >= 40) {
                        base = 10;
                    } else {
                        base = 60;
                    }
                } else {
                    if (percentA <= 60) {
                        base = 90;
                    } else {
                        base = 40;
                    }
                }
                final int delta = percentA - base;
                // Each spring update sets the bar and both labels from one truncated percent, so A
                // and B always add up to 100.
                spring.addListener(new com.facebook.rebound.SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(com.facebook.rebound.Spring spring) {
                        int percent = base + (int) (spring.getCurrentValue() * delta);
                        percentBar.setPercent(percent);
                        percentBar.invalidate();
                        percentAView.setText(percent + "%");
                        percentBView.setText((100 - percent) + "%");
                    }
                });
                // The current value is set to 0 before the end value is set to 1, so the animation
                // starts from base rather than from the spring's earlier position.
                spring.setSpringConfig(com.facebook.rebound.SpringConfig.fromOrigamiTensionAndFriction(50.0, 20.0));
                spring.setCurrentValue(0.0);
                spring.setEndValue(1.0);
            } else {
                // Without animation the clamped values are shown directly.
                percentAView.setText(percentA + "%");
                percentBView.setText(percentB + "%");
                percentBar.setPercent(percentA);
            }
        } else {
            noSelectionContainer.setVisibility(View.VISIBLE);
            selectionContainer.setVisibility(View.INVISIBLE);
            // Click listeners are set only while the card is unread. Once a vote marks it read,
            // later binds show results and these listeners are no longer reachable.
            optionAView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitVote(true, entity);
                }
            });
            optionBView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitVote(false, entity);
                }
            });
        }
    }

    /**
     * 点击按钮的时候投票
     *
     * @param leftOption true表示左侧的按钮被点击。
     */
    private void submitVote(boolean leftOption, Entity entity) {
        //投票当然表示这篇文字已经读过了。
        ReadRecordCache.getInstance().markRead(entity);
        // Missing stats is created before the count is raised, so the first vote on an entity with
        // no stats counts as 1.
        if (entity.stats == null) entity.stats = new Stats();
        if (leftOption) {
            //点击了左侧的按钮，该对象的likeNum增加1，否则，dislikeNum增加1
            VoteRecord.getInstance().add(entity);
            // Only a left vote is recorded in VoteRecord. A right vote changes only dislikeNum.
            entity.stats.likeNum++;
        } else {
            entity.stats.dislikeNum++;
        }
        //保存读过的文章
        ReadRecordCache.getInstance().save();
        //保存投过票的文章
        VoteRecord.getInstance().save();
        // The entity is now read, so this call takes the results branch and animates toward the
        // new percentages.
        renderVoteState(entity, true);
        // A null callback is passed, so the request's outcome is not acted on here, and the counts
        // raised locally stay as they are.
        VoteRequest.sendVote(entity.id, entity.type, leftOption, entity.context, null);
    }
}
