/*
 * Fills a trial product card from an Entity: a screen-wide square thumbnail, the title, the spec
 * and quantity line, the applicant count and a status badge. bind reads entity.fullTrial and its
 * trial, so both must be non-null. Each call sets every view from the entity.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public final class TrialEntityHolder extends RecyclerView.ViewHolder {
    public final SimpleDraweeView image;
    public final TextView trialTimeText;
    public final TextView trialStatusText;
    public final TextView titleText;

    public final TextView trialNumText;
    public final TextView applyNumText;
    public final View statusContainer;

    public TrialEntityHolder(View itemView) {
        super(itemView);
        image = (SimpleDraweeView) itemView.findViewById(R.id.nmv_image);
        trialTimeText = (TextView) itemView.findViewById(R.id.txv_trial_time);
        trialStatusText = (TextView) itemView.findViewById(R.id.txv_trial_status);
        titleText = (TextView) itemView.findViewById(R.id.txv_title);
        trialNumText = (TextView) itemView.findViewById(R.id.txv_trial_num);
        applyNumText = (TextView) itemView.findViewById(R.id.txv_apply_num);
        statusContainer = itemView.findViewById(R.id.container_status);
    }

    public void bind(Entity entity) {
        // A null entity returns early and leaves whatever the recycled card showed before.
        if (entity == null)
            return;

        //图片
        int width = CommonUtils.getScreenWidth();

        // Requests a square image the width of the screen. A null uri clears whatever image the
        // view already shows.
        Uri uri = entity.getThumbnailImage(width, width);
        if (uri != null) {
            image.setImageURI(uri);
        } else {
            image.setImageURI((Uri) null);
        }

        //标题
        titleText.setText(entity.getTitle());

        //试用份数
        if (TextUtils.isEmpty(entity.fullTrial.trial.spec)) {
            String num = CommonUtils.getStringById(R.string.trial_product_spec_default)
                    + CommonUtils.getFormattedString(R.string.trial_product_num, entity.fullTrial.trial.total);
            trialNumText.setText(num);
        } else {
            String num = entity.fullTrial.trial.spec
                    + CommonUtils.getFormattedString(R.string.trial_product_num, entity.fullTrial.trial.total);
            trialNumText.setText(num);
        }

        // Missing stats are created on the entity itself, so the count shown is whatever a fresh
        // Stats holds, and later readers of this entity see the same object.
        if (entity.stats == null) {
            entity.stats = new Stats();
        }
        //申请人数
        applyNumText.setText(CommonUtils.getFormattedString(R.string.trial_apply_num, entity.stats.applyNum));

        //试用状态
        if (entity.fullTrial.isStop()) {
            statusContainer.setBackgroundResource(R.drawable.bg_trial_status_closed);
            trialStatusText.setText(R.string.trial_status_closed);
            trialTimeText.setText("CLOSED");
        } else if (entity.fullTrial.isEnding()) {
            statusContainer.setBackgroundResource(R.drawable.bg_trial_status_ending);
            trialStatusText.setText(R.string.trial_status_ending);
            trialTimeText.setText(CommonUtils.getFormattedString(R.string.trial_remains_days, entity.fullTrial.remainsDays()));
        } else {
            statusContainer.setBackgroundResource(R.drawable.bg_trial_status_normal);
            trialStatusText.setText(R.string.trial_status_open);
            trialTimeText.setText(entity.fullTrial.getDurationStr());
        }
    }
}
