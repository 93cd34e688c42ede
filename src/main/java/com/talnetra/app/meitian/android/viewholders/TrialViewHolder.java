/*
 * Binds a trial item: a wide image, a title colored by search highlight or read state, the number
 * of applicants, and a status line. The status shows the days left to report while any remain. It
 * reads ReadRecordCache to mark trials already read, and fills in missing stats on the entity.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.application.ReadRecordCache;
import com.talnetra.app.meitian.android.models.datamodels.Entity;
import com.talnetra.app.meitian.android.models.datamodels.Stats;
import com.talnetra.app.meitian.android.utils.CommonUtils;

public final class TrialViewHolder extends RecyclerView.ViewHolder {

    public final SimpleDraweeView image;
    public final TextView title;
    public final TextView trialStatus;
    public final TextView applyNum;
    public final View checkReport;

    public TrialViewHolder(View itemView) {
        super(itemView);
        image = (SimpleDraweeView) itemView.findViewById(R.id.nmv_image);
        trialStatus = (TextView) itemView.findViewById(R.id.txv_trial_status);
        title = (TextView) itemView.findViewById(R.id.txv_title);
        applyNum = (TextView) itemView.findViewById(R.id.txv_apply_num);
        checkReport = itemView.findViewById(R.id.txv_check_report);
    }

    public void bind(Entity entity) {
        if(entity != null) {
            int height;
            // The size comes from the item's measured width, so the result depends on the item
            // having been measured before bind.
            int width = itemView.getMeasuredWidth();
            // Same 1.78:1 ratio as the summary image; 900px wide gives 505px.
            height = (int) (width/1.78f);

            Uri uri = entity.getThumbnailImage(width, height);
            if(uri != null) {
                image.setImageURI(uri);
            }

            SpannableString highlightedTitle =entity.getHighlightedTitle();
            // A highlighted title always uses the normal title color; read state is shown only for
            // plain titles.
            if(highlightedTitle != null) {
                title.setText(highlightedTitle);
                title.setTextColor(itemView.getResources().getColor(R.color.title_color));
            } else {
                title.setText(entity.getTitle());
                // Read trials are dimmed to the info color; both branches set a color, so a
                // recycled row does not keep the previous one.
                if(ReadRecordCache.getInstance().isRead(entity)) {
                    title.setTextColor(itemView.getResources().getColor(R.color.info_color));
                } else {
                    title.setTextColor(itemView.getResources().getColor(R.color.title_color));
                }
            }

            if(entity.stats == null) {
                entity.stats = new Stats();
            }

            // Stats was just ensured non-null, so applyNum can be read here.
            applyNum.setText(CommonUtils.getFormattedString(R.string.trial_apply_num_history, entity.stats.applyNum));

            // Requires fullTrial to be non-null. A positive count shows the days left; zero or a
            // negative count switches to the selected label.
            int remainsDays = entity.fullTrial.remainsDaysForReport();
            if(remainsDays > 0) {
                trialStatus.setText(CommonUtils.getFormattedString(R.string.report_deadline_remains, remainsDays));
            } else {
                trialStatus.setText(R.string.meitianpai_selected);
            }
        }
    }
}
