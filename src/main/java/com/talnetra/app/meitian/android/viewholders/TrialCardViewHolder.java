/*
 * Fills a full-width trial card: the image, a title coloured by read state, the product spec with
 * its quantity, the applicant count, and a status badge with a matching time line. bind reads
 * entity.fullTrial and its trial without null checks, so both must be set for any non-null entity.
 * Every branch sets its text, colour or background explicitly, so a reused holder keeps nothing
 * from its previous card.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.ReadRecordCache;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public final class TrialCardViewHolder extends RecyclerView.ViewHolder {

    public final SimpleDraweeView image;
    public final TextView title;
    public final TextView trialNum;
    public final TextView applyNum;
    public final TextView time;
    public final View statusContainer;
    public final TextView status;

    // 提交报告的提示文字
    public final TextView submitHint;

    public TrialCardViewHolder(View itemView) {
        super(itemView);
        image = (SimpleDraweeView) itemView.findViewById(R.id.nmv_image);
        title = (TextView) itemView.findViewById(R.id.txv_title);
        trialNum = (TextView) itemView.findViewById(R.id.txv_trial_num);
        applyNum = (TextView) itemView.findViewById(R.id.txv_apply_num);
        time = (TextView) itemView.findViewById(R.id.txv_trial_time);
        statusContainer = itemView.findViewById(R.id.container_status);
        status = (TextView) itemView.findViewById(R.id.txv_trial_status);
        
        submitHint = (TextView) itemView.findViewById(R.id.txv_submit_report_hint);
    }

    public void bind(Entity entity) {
        if (entity != null) {
            int screenWidth = CommonUtils.getScreenWidth();
            // Height is the full screen width divided by 1.78, e.g. 1080 by 606.
            Uri uri = entity.getThumbnailImage(screenWidth, (int)(screenWidth / 1.78f));

            if (uri != null) {
                image.setImageURI(uri);
            } else {
                image.setImageURI((Uri) null);
            }

            SpannableString highlightedTitle = entity.getHighlightedTitle();
            // The read colour is used only when there is no highlighted title.
            if (highlightedTitle != null) {
                title.setText(highlightedTitle);
                title.setTextColor(itemView.getResources().getColor(R.color.title_color));
            } else {
                title.setText(entity.getTitle());
                // Items in ReadRecordCache get the info colour and all others the title colour.
                // Both branches set the colour so that a recycled holder does not keep the last
                // card's colour.
                if (ReadRecordCache.getInstance().isRead(entity)) {
                    title.setTextColor(itemView.getResources().getColor(R.color.info_color));
                } else {
                    title.setTextColor(itemView.getResources().getColor(R.color.title_color));
                }
            }

            //商品规格
            if (TextUtils.isEmpty(entity.fullTrial.trial.spec)) {
                // A null or empty spec is replaced by the default spec label. Both branches then
                // append the quantity formatted from trial.total.
                String sizeText = CommonUtils.getStringById(R.string.trial_product_spec_default)
                                    + CommonUtils.getFormattedString(R.string.trial_product_num, entity.fullTrial.trial.total);
                trialNum.setText(sizeText);
            } else {
                String sizeText = entity.fullTrial.trial.spec
                        + CommonUtils.getFormattedString(R.string.trial_product_num, entity.fullTrial.trial.total);
                trialNum.setText(sizeText);
            }

            // 申请人数
            if (entity.stats == null) {
                // Creates stats on the entity when it is absent, so that applyNum can be read.
                entity.stats = new Stats();
            }
            applyNum.setText(CommonUtils.getFormattedString(R.string.trial_apply_num, entity.stats.applyNum));

            // 设置试用状态
            if (entity.fullTrial.isStop()) {
                //试用已结束  背景颜色和文字
                statusContainer.setBackgroundResource(R.drawable.bg_trial_status_closed);
                // Status checks run in order, so a stopped trial shows as closed even if isEnding
                // would also be true. Only a trial that is neither stopped nor ending gets the
                // open badge.
                status.setText(R.string.trial_status_closed);
                // The closed state prints the literal text "CLOSED" in place of a duration.
                time.setText("CLOSED");
            } else if (entity.fullTrial.isEnding()) {
                //试用即将结束
                statusContainer.setBackgroundResource(R.drawable.bg_trial_status_ending);
                status.setText(R.string.trial_status_ending);
                // An ending trial shows the days from remainsDays through the trial_remains_days
                // format.
                time.setText(CommonUtils.getFormattedString(R.string.trial_remains_days, entity.fullTrial.remainsDays()));
            } else {
                //正常申请
                statusContainer.setBackgroundResource(R.drawable.bg_trial_status_normal);
                status.setText(R.string.trial_status_open);
                // An open trial shows the same duration string that TrialApplyViewHolder uses.
                time.setText(entity.fullTrial.getDurationStr());
            }
        }
    }
}
