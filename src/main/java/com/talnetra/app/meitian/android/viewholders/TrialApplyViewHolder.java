/*
 * Shows one of the user's trial applications. bind fills the image, title, applicant count and
 * trial duration from an Entity, then bindAction picks the action button's text, style and click
 * handling from the trial's report and selection state. Only a chosen trial still inside its
 * report deadline gets a click handler, and that handler opens WriteReportActivity for the entity.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.applytrial.WriteReportActivity;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public final class TrialApplyViewHolder extends RecyclerView.ViewHolder {

    public final SimpleDraweeView image;
    public final TextView title;
    public final TextView time;
    public final TextView applyNum;
    public final TextView actionButton;

    public TrialApplyViewHolder (View itemView) {
        super(itemView);
        image = (SimpleDraweeView) itemView.findViewById(R.id.nmv_image);
        title = (TextView) itemView.findViewById(R.id.txv_title);
        applyNum = (TextView) itemView.findViewById(R.id.txv_apply_num);
        time = (TextView) itemView.findViewById(R.id.txv_time);
        actionButton = (TextView) itemView.findViewById(R.id.txv_trial_action);
    }

    public void bind(final Entity entity) {
        if (entity != null) {
            // The image box is half the screen wide, and its height is that width divided by 1.78,
            // e.g. a screen 1080 pixels wide gives 540 by 303.
            int screenWidth = CommonUtils.getScreenWidth() / 2;
            int heigth = (int)(screenWidth / 1.78f);

            Uri uri = entity.getThumbnailImage(screenWidth, heigth);
            if (uri != null) {
                image.setImageURI(uri);
            } else {
                image.setImageURI((Uri) null);
            }

            title.setText(entity.getTitle());

            // A missing stats object is created on the entity itself so that applyNum can be read,
            // and the entity keeps it.
            if (entity.stats == null) {
                entity.stats = new Stats();
            }
            applyNum.setText(CommonUtils.getFormattedString(R.string.trial_apply_num_history,entity.stats.applyNum));

            // 申请时间
            time.setText(CommonUtils.getStringById(R.string.trial_duration) + entity.fullTrial.getDurationStr());

            bindAction(entity);
        }
    }

    /**
     * Starts by restoring the default bordered look and text and removing any listener, because a
     * reused holder may still carry the highlighted style or click handler of another trial.
     */
    private void bindAction(final Entity entity) {

        //重置
        actionButton.setBackgroundDrawable(itemView.getResources().getDrawable(R.drawable.black_border_line_bg));
        actionButton.setTextColor(CommonUtils.getColorById(R.color.info_color));
        actionButton.setText(R.string.trial_has_applied);
        actionButton.setOnClickListener(null);

        // Checks run in order. A reported trial shows the reported text even if it was also
        // chosen, and a chosen trial past its deadline shows the missed text. A trial that was not
        // chosen keeps the default.
        if (entity.fullTrial.isReported()) { // 已上传报告
            actionButton.setText(R.string.trial_has_reported);
        } else if (entity.fullTrial.isChoosen()) { // 被选中
            if (entity.fullTrial.isOverSubmitDeadline()) { // 已错过报告提交期限
                actionButton.setText(R.string.trial_miss_report_deadline);
            } else {
                actionButton.setBackgroundDrawable(itemView.getResources().getDrawable(R.color.main_color));
                actionButton.setTextColor(CommonUtils.getColorById(R.color.text_title_white));
                actionButton.setText(R.string.my_apply_already_choice);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's context must be an Activity, or this cast throws when the
                        // button is tapped.
                        WriteReportActivity.start((Activity)itemView.getContext(), entity);
                    }
                });
            }
        }
    }
}
